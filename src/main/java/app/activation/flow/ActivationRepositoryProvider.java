/*
 * Assembles a new PairingDependencies on each get() by pulling preferences, the API service and
 * the user DAO from their providers at that moment. The field names do not match their types:
 * repositoryProvider yields the ApiService and storeProvider the UserDao.
 */
package app.activation.flow;

import app.api2.ApiService;
import app.calls.data.UserDao;
import app.prefs.YayPreferences;

import javax.inject.Provider;

public final class ActivationRepositoryProvider implements Provider {
    public final Provider<YayPreferences> prefsProvider;
    public final Provider<ApiService> repositoryProvider;
    public final Provider<UserDao> storeProvider;

    public ActivationRepositoryProvider(Provider<YayPreferences> provider, Provider<ApiService> provider2, Provider<UserDao> provider3) {
        this.prefsProvider = provider;
        this.repositoryProvider = provider2;
        this.storeProvider = provider3;
    }

    @Override
    public Object get() {
        // Arguments pass by position, so this order must follow the PairingDependencies
        // constructor, not the field names.
        return new PairingDependencies(this.prefsProvider.get(), this.repositoryProvider.get(), this.storeProvider.get());
    }
}

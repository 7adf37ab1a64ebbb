/*
 * Supplies UserRepository instances, drawing the API service, the user DAO and the preferences
 * store from their providers at each get(). Every repository therefore gets whatever instances
 * those providers hand out at that moment.
 */
package app.calls.data;

import javax.inject.Provider;

import app.api2.ApiService;
import app.prefs.YayPreferences;

/**
 * Field names differ from what they hold: databaseProvider yields an ApiService and
 * notificationSettingsProvider a UserDao. Each get() builds a new UserRepository.
 */
public final class UserRepositoryProvider implements Provider {

    public final Provider<ApiService> databaseProvider;

    public final Provider<UserDao> notificationSettingsProvider;

    public final Provider<YayPreferences> sessionStoreProvider;

    public UserRepositoryProvider(Provider<ApiService> databaseProvider, Provider<UserDao> notificationSettingsProvider, Provider<YayPreferences> sessionStoreProvider) {
        this.databaseProvider = databaseProvider;
        this.notificationSettingsProvider = notificationSettingsProvider;
        this.sessionStoreProvider = sessionStoreProvider;
    }

    @Override
    public Object get() {
        ApiService database = databaseProvider.get();
        UserDao settings = notificationSettingsProvider.get();
        YayPreferences store = sessionStoreProvider.get();
        // Arguments pass by position, so this order must follow the UserRepository constructor
        // (ApiService, UserDao, YayPreferences), whatever the fields are called.
        return new UserRepository(database, settings, store);
    }
}

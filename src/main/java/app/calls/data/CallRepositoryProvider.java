/*
 * Wraps the ApiService that its provider currently returns in a new StorageHolder on each get
 * call.
 */
package app.calls.data;

import javax.inject.Provider;

import app.api2.ApiService;

public final class CallRepositoryProvider implements Provider {

    public final Provider<ApiService> apiServiceProvider;

    public CallRepositoryProvider(Provider<ApiService> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public Object get() {
        ApiService apiService = apiServiceProvider.get();
        return new StorageHolder(apiService);
    }
}

package app.calls.data;

import app.api2.ApiService;

/**
 * Each get() returns a new StorageHolder wrapping the ApiService the provider yields.
 */
public final class ChatReadObserver implements t.a.a_2 {

    public final t.a.a_2<ApiService> apiServiceProvider;

    public ChatReadObserver(t.a.a_2<ApiService> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public Object get() {
        ApiService apiService = apiServiceProvider.get();
        return new StorageHolder(apiService);
    }
}

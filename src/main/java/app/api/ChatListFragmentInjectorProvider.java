package app.api;

import t.a.Provider;

/**
 * Builds a fresh AuthViewModel from appComponent on each get(). Nothing is cached.
 */
public class AuthViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public AuthViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new AuthViewModel(null);
    }
}

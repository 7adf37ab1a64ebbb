package app.api;

import t.a.Provider;

/**
 * Builds a fresh LoginViewModel from appComponent on each get(). Nothing is cached.
 */
public class LoginViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public LoginViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new LoginViewModel(null);
    }
}

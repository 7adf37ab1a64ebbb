package app.api;

import t.a.Provider;

/**
 * Builds a fresh UserViewModel from appComponent on each get(). Nothing is cached.
 */
public class UserViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public UserViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new UserViewModel(null);
    }
}

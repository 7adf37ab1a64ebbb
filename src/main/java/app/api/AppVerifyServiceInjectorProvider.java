package app.api;

import t.a.Provider;

/**
 * Builds a fresh ProfileViewModel from appComponent on each get(). Nothing is cached.
 */
public class ProfileViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ProfileViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ProfileViewModel(null);
    }
}

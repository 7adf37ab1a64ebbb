package app.api;

import t.a.Provider;

/**
 * Builds a fresh ContactViewModel from appComponent on each get(). Nothing is cached.
 */
public class ContactViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ContactViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ContactViewModel(null);
    }
}

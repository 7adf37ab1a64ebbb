package app.api;

import t.a.Provider;

/**
 * Builds a fresh EventViewModel from appComponent on each get(). Nothing is cached.
 */
public class EventViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public EventViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new EventViewModel(null);
    }
}

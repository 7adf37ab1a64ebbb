package app.api;

import t.a.Provider;

/**
 * Builds a fresh MediaViewModel from appComponent on each get(). Nothing is cached.
 */
public class MediaViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public MediaViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new MediaViewModel(null);
    }
}

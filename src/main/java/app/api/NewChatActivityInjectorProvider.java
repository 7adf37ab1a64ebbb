package app.api;

import t.a.Provider;

/**
 * Builds a fresh FeedViewModel from appComponent on each get(). Nothing is cached.
 */
public class FeedViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public FeedViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new FeedViewModel(null);
    }
}

package app.api;

import t.a.Provider;

/**
 * Builds a fresh SearchViewModel from appComponent on each get(). Nothing is cached.
 */
public class SearchViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public SearchViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new SearchViewModel(null);
    }
}

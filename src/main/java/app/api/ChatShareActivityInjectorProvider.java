package app.api;

import t.a.Provider;

/**
 * Builds a fresh PostViewModel from appComponent on each get(). Nothing is cached.
 */
public class PostViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public PostViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new PostViewModel(null);
    }
}

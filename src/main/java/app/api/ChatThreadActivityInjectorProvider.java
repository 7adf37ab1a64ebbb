package app.api;

import t.a.Provider;

/**
 * Builds a fresh CommentViewModel from appComponent on each get(). Nothing is cached.
 */
public class CommentViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public CommentViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new CommentViewModel(null);
    }
}

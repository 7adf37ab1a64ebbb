package app.api;

import t.a.Provider;

/**
 * Builds a fresh GroupViewModel from appComponent on each get(). Nothing is cached.
 */
public class GroupViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public GroupViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new GroupViewModel(null);
    }
}

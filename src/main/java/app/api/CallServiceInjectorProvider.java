package app.api;

import t.a.Provider;

/**
 * Builds a fresh RoomViewModel from appComponent on each get(). Nothing is cached.
 */
public class RoomViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public RoomViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new RoomViewModel(null);
    }
}

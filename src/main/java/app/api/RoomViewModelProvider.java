package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh CallServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class RoomViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public RoomViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new CallServiceInjectorFactory();
    }
}

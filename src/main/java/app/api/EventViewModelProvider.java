package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatInviteInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class EventViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public EventViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatInviteInjectorFactory();
    }
}

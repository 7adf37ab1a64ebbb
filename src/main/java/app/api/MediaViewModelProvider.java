package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatGroupDetailsInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class MediaViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public MediaViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new NewChatGroupDetailsInjectorFactory();
    }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatListInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class AuthViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public AuthViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatListInjectorFactory();
    }
}

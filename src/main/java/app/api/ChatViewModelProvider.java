package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatViewInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ChatViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatViewInjectorFactory();
    }
}

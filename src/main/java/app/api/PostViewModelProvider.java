package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatShareInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class PostViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public PostViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatShareInjectorFactory();
    }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatThreadInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class CommentViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public CommentViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatThreadInjectorFactory();
    }
}

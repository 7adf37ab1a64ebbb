package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh FirebaseMessagingServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class SearchViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public SearchViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new FirebaseMessagingServiceInjectorFactory();
    }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh ChatOptionsInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ContactViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ContactViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new ChatOptionsInjectorFactory();
    }
}

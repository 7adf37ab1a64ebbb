package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh OutgoingCallHandlerInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class UserViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public UserViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new OutgoingCallHandlerInjectorFactory();
    }
}

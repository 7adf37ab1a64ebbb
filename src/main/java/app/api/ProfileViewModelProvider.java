package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh AppVerifyServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ProfileViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public ProfileViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new AppVerifyServiceInjectorFactory();
    }
}

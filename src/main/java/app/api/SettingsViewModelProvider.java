package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh RegisterIntentServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class SettingsViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public SettingsViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new RegisterIntentServiceInjectorFactory();
    }
}

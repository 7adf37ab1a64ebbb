package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatSelectInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class GroupViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public GroupViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new NewChatSelectInjectorFactory();
    }
}

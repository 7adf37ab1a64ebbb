package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatGroupMembersInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class LoginViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public LoginViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new NewChatGroupMembersInjectorFactory();
    }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class FeedViewModelProvider implements Provider<Object> {
    public final AppComponent appComponent;

    public FeedViewModelProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return ((DaggerAppComponent) appComponent).new NewChatInjectorFactory();
    }
}

package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatThreadInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatThreadActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatThreadActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatThreadInjectorFactory();
    }
}

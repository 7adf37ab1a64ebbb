package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatOptionsInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatOptionsActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatOptionsActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatOptionsInjectorFactory();
    }
}

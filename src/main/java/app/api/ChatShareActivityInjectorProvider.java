package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatShareInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatShareActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatShareActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatShareInjectorFactory();
    }
}

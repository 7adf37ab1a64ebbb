package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatViewInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatViewActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatViewActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatViewInjectorFactory();
    }
}

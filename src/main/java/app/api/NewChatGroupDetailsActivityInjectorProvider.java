package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatGroupDetailsInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class NewChatGroupDetailsActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public NewChatGroupDetailsActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new NewChatGroupDetailsInjectorFactory();
    }
}

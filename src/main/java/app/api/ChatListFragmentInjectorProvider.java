package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatListInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatListFragmentInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatListFragmentInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatListInjectorFactory();
    }
}

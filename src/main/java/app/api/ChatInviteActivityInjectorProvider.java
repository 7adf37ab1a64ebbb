package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh ChatInviteInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class ChatInviteActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public ChatInviteActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new ChatInviteInjectorFactory();
    }
}

package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatGroupMembersInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class NewChatGroupMembersActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public NewChatGroupMembersActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new NewChatGroupMembersInjectorFactory();
    }
}

package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class NewChatActivityInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public NewChatActivityInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new NewChatInjectorFactory();
    }
}

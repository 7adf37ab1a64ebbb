package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh NewChatSelectInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class NewChatSelectFragmentInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public NewChatSelectFragmentInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new NewChatSelectInjectorFactory();
    }
}

package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh CallServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class CallServiceInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public CallServiceInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new CallServiceInjectorFactory();
    }
}

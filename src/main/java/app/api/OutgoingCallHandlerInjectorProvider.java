package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh OutgoingCallHandlerInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class OutgoingCallHandlerInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public OutgoingCallHandlerInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new OutgoingCallHandlerInjectorFactory();
    }
}

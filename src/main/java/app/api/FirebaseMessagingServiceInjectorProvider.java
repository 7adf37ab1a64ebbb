package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh FirebaseMessagingServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class FirebaseMessagingServiceInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public FirebaseMessagingServiceInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new FirebaseMessagingServiceInjectorFactory();
    }
}

package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh RegisterIntentServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class RegisterIntentServiceInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public RegisterIntentServiceInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new RegisterIntentServiceInjectorFactory();
    }
}

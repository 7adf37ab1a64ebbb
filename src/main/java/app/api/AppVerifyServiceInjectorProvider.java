package app.api;

import javax.inject.Provider;

/**
 * Builds a fresh AppVerifyServiceInjectorFactory from appComponent on each get(). Nothing is cached.
 */
public class AppVerifyServiceInjectorProvider implements Provider<Object> {
    public final DaggerAppComponent appComponent;

    public AppVerifyServiceInjectorProvider(DaggerAppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public Object get() {
        return appComponent.new AppVerifyServiceInjectorFactory();
    }
}

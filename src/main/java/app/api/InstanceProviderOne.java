package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderOne implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderOne(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new LaunchInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new LaunchInjectorFactory();
  }
}

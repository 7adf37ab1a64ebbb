package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderNineteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderNineteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new LinkDeviceInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new LinkDeviceInjectorFactory();
  }
}

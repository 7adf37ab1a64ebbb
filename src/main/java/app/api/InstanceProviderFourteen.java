package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderFourteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFourteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new DeviceResetInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new DeviceResetInjectorFactory();
  }
}

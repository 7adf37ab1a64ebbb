package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderSixteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSixteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SecondaryLoginInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new SecondaryLoginInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderSeventeen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSeventeen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SecondaryConnectCodeInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new SecondaryConnectCodeInjectorFactory();
  }
}

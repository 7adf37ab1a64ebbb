package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderFive implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFive(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConnectInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountConnectInjectorFactory();
  }
}

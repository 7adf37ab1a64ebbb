package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderSix implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSix(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConnectDetailsInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountConnectDetailsInjectorFactory();
  }
}

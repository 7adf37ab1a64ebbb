package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderSeven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSeven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountPendingActivationInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountPendingActivationInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderNine implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderNine(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountCreateInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountCreateInjectorFactory();
  }
}

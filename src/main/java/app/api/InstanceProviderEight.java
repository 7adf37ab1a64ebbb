package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderEight implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEight(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountLoginInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountLoginInjectorFactory();
  }
}

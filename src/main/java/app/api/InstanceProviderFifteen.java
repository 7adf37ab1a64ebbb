package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderFifteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFifteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountsViewInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountsViewInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConfirmEmailInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new AccountConfirmEmailInjectorFactory();
  }
}

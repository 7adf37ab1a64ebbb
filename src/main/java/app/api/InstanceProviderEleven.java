package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderEleven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEleven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new MainInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new MainInjectorFactory();
  }
}

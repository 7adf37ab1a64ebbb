package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentySeven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentySeven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ShortCodesInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ShortCodesInjectorFactory();
  }
}

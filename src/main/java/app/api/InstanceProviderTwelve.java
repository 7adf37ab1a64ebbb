package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwelve implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwelve(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new CallInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new CallInjectorFactory();
  }
}

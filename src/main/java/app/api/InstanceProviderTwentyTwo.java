package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyTwo implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyTwo(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactInfoInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ContactInfoInjectorFactory();
  }
}

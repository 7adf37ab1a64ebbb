package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwo implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwo(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new OnboardingInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new OnboardingInjectorFactory();
  }
}

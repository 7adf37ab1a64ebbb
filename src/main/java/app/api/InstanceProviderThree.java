package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderThree implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderThree(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new WelcomeInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new WelcomeInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderFour implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFour(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ActivationChoiceInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ActivationChoiceInjectorFactory();
  }
}

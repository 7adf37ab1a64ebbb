package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyThree implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyThree(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactViewInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ContactViewInjectorFactory();
  }
}

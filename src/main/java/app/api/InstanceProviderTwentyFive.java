package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyFive implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyFive(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new CallHistoryInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new CallHistoryInjectorFactory();
  }
}

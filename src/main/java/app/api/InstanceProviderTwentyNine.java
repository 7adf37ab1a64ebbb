package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyNine implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyNine(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ChatOverviewInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ChatOverviewInjectorFactory();
  }
}

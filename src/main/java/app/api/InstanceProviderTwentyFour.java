package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyFour implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyFour(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new RecentsOverviewInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new RecentsOverviewInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderThirteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderThirteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SettingsInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new SettingsInjectorFactory();
  }
}

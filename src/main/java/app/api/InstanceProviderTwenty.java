package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwenty implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwenty(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SettingsFragmentInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new SettingsFragmentInjectorFactory();
  }
}

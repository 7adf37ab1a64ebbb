package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyOne implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyOne(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactsOverviewInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ContactsOverviewInjectorFactory();
  }
}

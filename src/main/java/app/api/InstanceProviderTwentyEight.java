package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentyEight implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyEight(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SearchFragmentInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new SearchFragmentInjectorFactory();
  }
}

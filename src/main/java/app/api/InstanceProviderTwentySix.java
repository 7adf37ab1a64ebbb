package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderTwentySix implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentySix(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ParkingFragmentInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new ParkingFragmentInjectorFactory();
  }
}

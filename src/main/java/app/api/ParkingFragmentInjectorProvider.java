package app.api;

import javax.inject.Provider;

public class ParkingFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ParkingFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ParkingFragmentInjectorFactory bound to owner; nothing cached.
    return owner.new ParkingFragmentInjectorFactory();
  }
}

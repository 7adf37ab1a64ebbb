package app.api;

import javax.inject.Provider;

public class DeviceResetActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public DeviceResetActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new DeviceResetInjectorFactory bound to owner; nothing cached.
    return owner.new DeviceResetInjectorFactory();
  }
}

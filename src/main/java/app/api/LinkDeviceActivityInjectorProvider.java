package app.api;

import javax.inject.Provider;

public class LinkDeviceActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public LinkDeviceActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new LinkDeviceInjectorFactory bound to owner; nothing cached.
    return owner.new LinkDeviceInjectorFactory();
  }
}

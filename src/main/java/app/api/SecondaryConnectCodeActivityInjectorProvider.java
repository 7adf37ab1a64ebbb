package app.api;

import javax.inject.Provider;

public class SecondaryConnectCodeActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public SecondaryConnectCodeActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SecondaryConnectCodeInjectorFactory bound to owner; nothing cached.
    return owner.new SecondaryConnectCodeInjectorFactory();
  }
}

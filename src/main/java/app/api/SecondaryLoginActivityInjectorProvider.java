package app.api;

import javax.inject.Provider;

public class SecondaryLoginActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public SecondaryLoginActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SecondaryLoginInjectorFactory bound to owner; nothing cached.
    return owner.new SecondaryLoginInjectorFactory();
  }
}

package app.api;

import javax.inject.Provider;

public class LaunchActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public LaunchActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new LaunchInjectorFactory bound to owner; nothing cached.
    return owner.new LaunchInjectorFactory();
  }
}

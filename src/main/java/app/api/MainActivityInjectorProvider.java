package app.api;

import javax.inject.Provider;

public class MainActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public MainActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new MainInjectorFactory bound to owner; nothing cached.
    return owner.new MainInjectorFactory();
  }
}

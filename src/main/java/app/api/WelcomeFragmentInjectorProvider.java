package app.api;

import javax.inject.Provider;

public class WelcomeFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public WelcomeFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new WelcomeInjectorFactory bound to owner; nothing cached.
    return owner.new WelcomeInjectorFactory();
  }
}

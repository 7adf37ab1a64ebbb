package app.api;

import javax.inject.Provider;

public class ShortCodesActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ShortCodesActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ShortCodesInjectorFactory bound to owner; nothing cached.
    return owner.new ShortCodesInjectorFactory();
  }
}

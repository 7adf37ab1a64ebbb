package app.api;

import javax.inject.Provider;

public class CallActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public CallActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new CallInjectorFactory bound to owner; nothing cached.
    return owner.new CallInjectorFactory();
  }
}

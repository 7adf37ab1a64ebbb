package app.api;

import javax.inject.Provider;

public class CallHistoryFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public CallHistoryFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new CallHistoryInjectorFactory bound to owner; nothing cached.
    return owner.new CallHistoryInjectorFactory();
  }
}

package app.api;

import javax.inject.Provider;

public class AccountConnectDetailsFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountConnectDetailsFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConnectDetailsInjectorFactory bound to owner; nothing cached.
    return owner.new AccountConnectDetailsInjectorFactory();
  }
}

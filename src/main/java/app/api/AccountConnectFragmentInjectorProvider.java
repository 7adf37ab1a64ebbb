package app.api;

import javax.inject.Provider;

public class AccountConnectFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountConnectFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConnectInjectorFactory bound to owner; nothing cached.
    return owner.new AccountConnectInjectorFactory();
  }
}

package app.api;

import javax.inject.Provider;

public class AccountLoginFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountLoginFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountLoginInjectorFactory bound to owner; nothing cached.
    return owner.new AccountLoginInjectorFactory();
  }
}

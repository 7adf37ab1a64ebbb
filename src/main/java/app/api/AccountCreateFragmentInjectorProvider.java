package app.api;

import javax.inject.Provider;

public class AccountCreateFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountCreateFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountCreateInjectorFactory bound to owner; nothing cached.
    return owner.new AccountCreateInjectorFactory();
  }
}

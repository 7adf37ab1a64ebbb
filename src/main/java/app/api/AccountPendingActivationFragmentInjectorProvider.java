package app.api;

import javax.inject.Provider;

public class AccountPendingActivationFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountPendingActivationFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountPendingActivationInjectorFactory bound to owner; nothing cached.
    return owner.new AccountPendingActivationInjectorFactory();
  }
}

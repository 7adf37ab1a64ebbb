package app.api;

import javax.inject.Provider;

public class AccountConfirmEmailFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountConfirmEmailFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountConfirmEmailInjectorFactory bound to owner; nothing cached.
    return owner.new AccountConfirmEmailInjectorFactory();
  }
}

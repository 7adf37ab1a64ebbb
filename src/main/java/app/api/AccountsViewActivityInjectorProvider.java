package app.api;

import javax.inject.Provider;

public class AccountsViewActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public AccountsViewActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new AccountsViewInjectorFactory bound to owner; nothing cached.
    return owner.new AccountsViewInjectorFactory();
  }
}

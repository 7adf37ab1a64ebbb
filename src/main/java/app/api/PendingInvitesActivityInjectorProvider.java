package app.api;

import javax.inject.Provider;

public class PendingInvitesActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public PendingInvitesActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new PendingInvitesInjectorFactory bound to owner; nothing cached.
    return owner.new PendingInvitesInjectorFactory();
  }
}

package app.api;

import app.common.core.di.AppComponent;

import javax.inject.Provider;

public class InstanceProviderEighteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEighteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new PendingInvitesInjectorFactory bound to owner; nothing cached.
    return ((DaggerAppComponent) owner).new PendingInvitesInjectorFactory();
  }
}

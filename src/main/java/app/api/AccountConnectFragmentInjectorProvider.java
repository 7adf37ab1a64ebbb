package app.api;

import javax.inject.Provider;

public class InstanceProviderFive implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFive(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceFive bound to owner; nothing cached.
    return owner.new InstanceFive();
  }
}

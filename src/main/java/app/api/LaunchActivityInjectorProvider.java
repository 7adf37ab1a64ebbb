package app.api;

import javax.inject.Provider;

public class InstanceProviderOne implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderOne(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceOne bound to owner; nothing cached.
    return owner.new InstanceOne();
  }
}

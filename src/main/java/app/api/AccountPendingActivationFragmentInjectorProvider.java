package app.api;

import javax.inject.Provider;

public class InstanceProviderSeven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSeven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceSeven bound to owner; nothing cached.
    return owner.new InstanceSeven();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderFour implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFour(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceFour bound to owner; nothing cached.
    return owner.new InstanceFour();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderTwo implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwo(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwo bound to owner; nothing cached.
    return owner.new InstanceTwo();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderEleven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEleven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceEleven bound to owner; nothing cached.
    return owner.new InstanceEleven();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderEight implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEight(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceEight bound to owner; nothing cached.
    return owner.new InstanceEight();
  }
}

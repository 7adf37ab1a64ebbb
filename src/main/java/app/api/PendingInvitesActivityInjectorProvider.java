package app.api;

import javax.inject.Provider;

public class InstanceProviderEighteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderEighteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceEighteen bound to owner; nothing cached.
    return owner.new InstanceEighteen();
  }
}

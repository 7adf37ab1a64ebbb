package app.api;

import javax.inject.Provider;

public class InstanceProviderSixteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSixteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceSixteen bound to owner; nothing cached.
    return owner.new InstanceSixteen();
  }
}

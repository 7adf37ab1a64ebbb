package app.api;

import javax.inject.Provider;

public class InstanceProviderFifteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFifteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceFifteen bound to owner; nothing cached.
    return owner.new InstanceFifteen();
  }
}

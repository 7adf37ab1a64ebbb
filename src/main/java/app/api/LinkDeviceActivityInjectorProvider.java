package app.api;

import javax.inject.Provider;

public class InstanceProviderNineteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderNineteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceNineteen bound to owner; nothing cached.
    return owner.new InstanceNineteen();
  }
}

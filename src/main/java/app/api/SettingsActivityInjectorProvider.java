package app.api;

import javax.inject.Provider;

public class InstanceProviderThirteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderThirteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceThirteen bound to owner; nothing cached.
    return owner.new InstanceThirteen();
  }
}

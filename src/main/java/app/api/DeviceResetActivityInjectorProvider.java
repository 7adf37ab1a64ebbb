package app.api;

import javax.inject.Provider;

public class InstanceProviderFourteen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderFourteen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceFourteen bound to owner; nothing cached.
    return owner.new InstanceFourteen();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderSeventeen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSeventeen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceSeventeen bound to owner; nothing cached.
    return owner.new InstanceSeventeen();
  }
}

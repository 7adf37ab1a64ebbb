package app.api;

import javax.inject.Provider;

public class InstanceProviderSix implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderSix(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceSix bound to owner; nothing cached.
    return owner.new InstanceSix();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderThree implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderThree(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceThree bound to owner; nothing cached.
    return owner.new InstanceThree();
  }
}

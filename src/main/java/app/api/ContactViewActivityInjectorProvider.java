package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyThree implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyThree(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyThree bound to owner; nothing cached.
    return owner.new InstanceTwentyThree();
  }
}

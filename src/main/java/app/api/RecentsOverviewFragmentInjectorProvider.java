package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyFour implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyFour(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyFour bound to owner; nothing cached.
    return owner.new InstanceTwentyFour();
  }
}

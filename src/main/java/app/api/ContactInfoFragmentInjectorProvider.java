package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyTwo implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyTwo(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyTwo bound to owner; nothing cached.
    return owner.new InstanceTwentyTwo();
  }
}

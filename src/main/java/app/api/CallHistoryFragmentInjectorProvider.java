package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyFive implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyFive(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyFive bound to owner; nothing cached.
    return owner.new InstanceTwentyFive();
  }
}

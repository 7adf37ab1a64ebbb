package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyEight implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyEight(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyEight bound to owner; nothing cached.
    return owner.new InstanceTwentyEight();
  }
}

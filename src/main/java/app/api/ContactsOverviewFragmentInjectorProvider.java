package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyOne implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyOne(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyOne bound to owner; nothing cached.
    return owner.new InstanceTwentyOne();
  }
}

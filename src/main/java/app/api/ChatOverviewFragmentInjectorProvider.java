package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentyNine implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentyNine(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentyNine bound to owner; nothing cached.
    return owner.new InstanceTwentyNine();
  }
}

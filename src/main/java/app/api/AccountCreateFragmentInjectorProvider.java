package app.api;

import javax.inject.Provider;

public class InstanceProviderNine implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderNine(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceNine bound to owner; nothing cached.
    return owner.new InstanceNine();
  }
}

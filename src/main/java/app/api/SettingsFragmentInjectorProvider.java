package app.api;

import javax.inject.Provider;

public class InstanceProviderTwenty implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwenty(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwenty bound to owner; nothing cached.
    return owner.new InstanceTwenty();
  }
}

package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentySeven implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentySeven(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentySeven bound to owner; nothing cached.
    return owner.new InstanceTwentySeven();
  }
}

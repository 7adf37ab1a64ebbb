package app.api;

import javax.inject.Provider;

public class InstanceProviderTwentySix implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwentySix(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwentySix bound to owner; nothing cached.
    return owner.new InstanceTwentySix();
  }
}

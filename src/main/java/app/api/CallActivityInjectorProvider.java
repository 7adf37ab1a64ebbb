package app.api;

import javax.inject.Provider;

public class InstanceProviderTwelve implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTwelve(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTwelve bound to owner; nothing cached.
    return owner.new InstanceTwelve();
  }
}

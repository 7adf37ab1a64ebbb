package app.api;

import javax.inject.Provider;

public class InstanceProviderTen implements Provider<Object> {
  public final AppComponent owner;

  public InstanceProviderTen(AppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new InstanceTen bound to owner; nothing cached.
    return owner.new InstanceTen();
  }
}

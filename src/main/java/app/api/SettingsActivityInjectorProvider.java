package app.api;

import javax.inject.Provider;

public class SettingsActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public SettingsActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SettingsInjectorFactory bound to owner; nothing cached.
    return owner.new SettingsInjectorFactory();
  }
}

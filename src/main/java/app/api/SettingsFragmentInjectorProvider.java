package app.api;

import javax.inject.Provider;

public class SettingsFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public SettingsFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SettingsFragmentInjectorFactory bound to owner; nothing cached.
    return owner.new SettingsFragmentInjectorFactory();
  }
}

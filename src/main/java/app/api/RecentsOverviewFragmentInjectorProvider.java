package app.api;

import javax.inject.Provider;

public class RecentsOverviewFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public RecentsOverviewFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new RecentsOverviewInjectorFactory bound to owner; nothing cached.
    return owner.new RecentsOverviewInjectorFactory();
  }
}

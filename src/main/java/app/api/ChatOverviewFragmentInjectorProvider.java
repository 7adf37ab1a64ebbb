package app.api;

import javax.inject.Provider;

public class ChatOverviewFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ChatOverviewFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ChatOverviewInjectorFactory bound to owner; nothing cached.
    return owner.new ChatOverviewInjectorFactory();
  }
}

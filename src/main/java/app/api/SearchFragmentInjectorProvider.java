package app.api;

import javax.inject.Provider;

public class SearchFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public SearchFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new SearchFragmentInjectorFactory bound to owner; nothing cached.
    return owner.new SearchFragmentInjectorFactory();
  }
}

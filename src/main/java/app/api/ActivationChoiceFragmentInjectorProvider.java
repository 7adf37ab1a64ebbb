package app.api;

import javax.inject.Provider;

public class ActivationChoiceFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ActivationChoiceFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ActivationChoiceInjectorFactory bound to owner; nothing cached.
    return owner.new ActivationChoiceInjectorFactory();
  }
}

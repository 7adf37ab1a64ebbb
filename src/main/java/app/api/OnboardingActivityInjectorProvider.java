package app.api;

import javax.inject.Provider;

public class OnboardingActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public OnboardingActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new OnboardingInjectorFactory bound to owner; nothing cached.
    return owner.new OnboardingInjectorFactory();
  }
}

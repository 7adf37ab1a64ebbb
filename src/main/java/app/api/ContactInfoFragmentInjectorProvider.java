package app.api;

import javax.inject.Provider;

public class ContactInfoFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ContactInfoFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactInfoInjectorFactory bound to owner; nothing cached.
    return owner.new ContactInfoInjectorFactory();
  }
}

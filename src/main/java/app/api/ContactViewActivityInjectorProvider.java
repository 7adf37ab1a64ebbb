package app.api;

import javax.inject.Provider;

public class ContactViewActivityInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ContactViewActivityInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactViewInjectorFactory bound to owner; nothing cached.
    return owner.new ContactViewInjectorFactory();
  }
}

package app.api;

import javax.inject.Provider;

public class ContactsOverviewFragmentInjectorProvider implements Provider<Object> {
  public final DaggerAppComponent owner;

  public ContactsOverviewFragmentInjectorProvider(DaggerAppComponent owner) {
    this.owner = owner;
  }

  @Override
  public Object get() {
    // Each call builds a new ContactsOverviewInjectorFactory bound to owner; nothing cached.
    return owner.new ContactsOverviewInjectorFactory();
  }
}

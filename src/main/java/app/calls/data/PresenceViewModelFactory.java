package app.calls.data;

import android.app.Application;

import app.api2.ApiService;

/**
 * Each get() builds a new ContactsRepository and calls get() on every provider. Arguments go by
 * position, so this order must match the ContactsRepository constructor.
 */
public final class PresenceViewModelFactory implements t.a.a_2 {
  public final t.a.a_2<Application> applicationProvider;

  public final t.a.a_2<ContactDao> contactDaoProvider;

  public final t.a.a_2<ApiService> preferencesProvider;

  public final t.a.a_2<UserRepository> remoteServiceProvider;

  public PresenceViewModelFactory(t.a.a_2<Application> applicationProvider,
      t.a.a_2<ContactDao> contactDaoProvider, t.a.a_2<ApiService> preferencesProvider,
      t.a.a_2<UserRepository> remoteServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.contactDaoProvider = contactDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public Object get() {
    return new ContactsRepository(applicationProvider.get(),contactDaoProvider.get(),preferencesProvider.get(),remoteServiceProvider.get());
  }
}

/*
 * Factory that builds a new ContactsRepository on each get(), pulling the application, ContactDao,
 * ApiService and UserRepository from their providers at that moment. Nothing is cached, so every
 * call gives a distinct repository, and dependencies are resolved on each call rather than at
 * construction.
 */
package app.calls.data;

import javax.inject.Provider;

import android.app.Application;

import app.api2.ApiService;

public final class ContactsRepositoryProvider implements Provider {
  public final Provider<Application> applicationProvider;

  public final Provider<ContactDao> contactDaoProvider;

  public final Provider<ApiService> preferencesProvider;

  public final Provider<UserRepository> remoteServiceProvider;

  public ContactsRepositoryProvider(Provider<Application> applicationProvider,
      Provider<ContactDao> contactDaoProvider, Provider<ApiService> preferencesProvider,
      Provider<UserRepository> remoteServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.contactDaoProvider = contactDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the ContactsRepository constructor; the ApiService comes from the
    // field named preferencesProvider.
    return new ContactsRepository(applicationProvider.get(),contactDaoProvider.get(),preferencesProvider.get(),remoteServiceProvider.get());
  }
}

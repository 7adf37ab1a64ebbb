/*
 * Factory that creates a new RepositoryHolder on each get() from the current ShortCodeDao,
 * ApiService and UserRepository providers; nothing is cached between calls.
 */
package app.calls.data;

import javax.inject.Provider;

import app.api2.ApiService;

public final class ShortCodeRepositoryProvider implements Provider {
  public final Provider<ShortCodeDao> shortCodeDaoProvider;

  public final Provider<ApiService> preferencesProvider;

  public final Provider<UserRepository> remoteServiceProvider;

  public ShortCodeRepositoryProvider(Provider<ShortCodeDao> shortCodeDaoProvider,
      Provider<ApiService> preferencesProvider,
      Provider<UserRepository> remoteServiceProvider) {
    this.shortCodeDaoProvider = shortCodeDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the RepositoryHolder constructor; the ApiService comes from the
    // field named preferencesProvider.
    return new RepositoryHolder(shortCodeDaoProvider.get(),preferencesProvider.get(),remoteServiceProvider.get());
  }
}

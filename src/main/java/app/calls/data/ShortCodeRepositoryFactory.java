package app.calls.data;

import app.api2.ApiService;

/**
 * Each get() builds a new RepositoryHolder. Arguments pass by position, so constructor order
 * matters, not the field names, which do not match their types.
 */
public final class ShortCodeRepositoryFactory implements t.a.a_2 {
  public final t.a.a_2<ShortCodeDao> shortCodeDaoProvider;

  public final t.a.a_2<ApiService> preferencesProvider;

  public final t.a.a_2<UserRepository> remoteServiceProvider;

  public ShortCodeRepositoryFactory(t.a.a_2<ShortCodeDao> shortCodeDaoProvider,
      t.a.a_2<ApiService> preferencesProvider,
      t.a.a_2<UserRepository> remoteServiceProvider) {
    this.shortCodeDaoProvider = shortCodeDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public Object get() {
    return new RepositoryHolder(shortCodeDaoProvider.get(),preferencesProvider.get(),remoteServiceProvider.get());
  }
}

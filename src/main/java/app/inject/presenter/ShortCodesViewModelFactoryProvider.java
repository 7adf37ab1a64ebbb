/*
 * Raw Provider that creates a new ShortCodesViewModelFactory on every get, resolving the
 * RepositoryHolder provider each time.
 */
package app.inject.presenter;

import app.calls.data.RepositoryHolder;

import javax.inject.Provider;

public final class ShortCodesViewModelFactoryProvider implements Provider {
  public final Provider<RepositoryHolder> provider;

  public ShortCodesViewModelFactoryProvider(Provider<RepositoryHolder> provider) {
    this.provider = provider;
  }

  @Override public Object get() {
    return new ShortCodesViewModelFactory(provider.get());
  }

}

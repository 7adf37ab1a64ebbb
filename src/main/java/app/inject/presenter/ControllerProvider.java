package app.inject.presenter;

import app.calls.data.RepositoryHolder;

import t.a.a_2;

/**
 * Each get builds a new ShortCodesViewModelFactory from the provider's current value.
 */
public final class ControllerProvider implements a_2 {
  public final a_2<RepositoryHolder> provider;

  public ControllerProvider(a_2<RepositoryHolder> provider) {
    this.provider = provider;
  }

  @Override public Object get() {
    return new ShortCodesViewModelFactory(provider.get());
  }

}

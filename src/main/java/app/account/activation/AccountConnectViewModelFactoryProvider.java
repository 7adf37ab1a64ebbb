/*
 * Supplies an AccountConnectViewModelFactory built from the PairingDependencies that argsProvider
 * yields. Each get() asks argsProvider again, so nothing is cached in this class.
 */
package app.account.activation;

import app.activation.flow.PairingDependencies;

import javax.inject.Provider;

/**
 * Provider that creates a new AccountConnectViewModelFactory on every get().
 */
public final class AccountConnectViewModelFactoryProvider implements Provider {
  /**
   * Read on every get(), so the factory gets whatever PairingDependencies this provider hands out
   * at that moment.
   */
  public final Provider<PairingDependencies> argsProvider;

  public AccountConnectViewModelFactoryProvider(Provider<PairingDependencies> argsProvider) {
    this.argsProvider = argsProvider;
  }

  @Override
  public Object get() {
    return new AccountConnectViewModelFactory(argsProvider.get());
  }
}

package app.account.activation;

import app.activation.flow.PairingDependencies;

/**
 * Provider that creates a new AccountConnectViewModelFactory on every get().
 */
public final class ConnectDetailsFactory implements t.a.a_2 {
  public final t.a.a_2<PairingDependencies> argsProvider;

  public ConnectDetailsFactory(t.a.a_2<PairingDependencies> argsProvider) {
    this.argsProvider = argsProvider;
  }

  @Override
  public Object get() {
    return new AccountConnectViewModelFactory(argsProvider.get());
  }
}

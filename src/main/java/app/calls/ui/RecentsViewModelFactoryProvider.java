/*
 * Raw javax.inject Provider that builds a new RecentsViewModelFactory on each get call, drawing a
 * value from each of its four providers at that moment rather than at construction.
 */
package app.calls.ui;

import app.calls.data.CallHistoryRepository;
import app.calls.data.StorageHolder;
import app.calls.data.UserRepository;
import app.chat.socket.PresenceWebsocketService;

import javax.inject.Provider;

public final class RecentsViewModelFactoryProvider implements Provider {
  public final Provider<UserRepository> serviceProvider;
  public final Provider<StorageHolder> prefsProvider;
  public final Provider<CallHistoryRepository> busProvider;
  public final Provider<PresenceWebsocketService> clientProvider;

  public RecentsViewModelFactoryProvider(Provider<UserRepository> serviceProvider, Provider<StorageHolder> prefsProvider, Provider<CallHistoryRepository> busProvider, Provider<PresenceWebsocketService> clientProvider) {
    this.serviceProvider = serviceProvider;
    this.prefsProvider = prefsProvider;
    this.busProvider = busProvider;
    this.clientProvider =  clientProvider;
  }

  /**
   * The providers are resolved here in the order user repository, storage holder, call history
   * repository, websocket service.
   */
  @Override public Object get() {
    return new RecentsViewModelFactory(serviceProvider.get(), prefsProvider.get(), busProvider.get(), clientProvider.get());
  }
}

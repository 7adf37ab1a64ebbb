package app.calls.ui;

import app.calls.data.CallHistoryRepository;
import app.calls.data.StorageHolder;
import app.calls.data.UserRepository;
import app.chat.socket.PresenceWebsocketService;

import t.a.a_2;

/**
 * Each get builds a new RecentsViewModelFactory and calls all four providers again, so nothing is
 * cached here.
 */
public final class ModelProvider implements a_2 {
  public final a_2<UserRepository> serviceProvider;
  public final a_2<StorageHolder> prefsProvider;
  public final a_2<CallHistoryRepository> busProvider;
  public final a_2<PresenceWebsocketService> clientProvider;

  public ModelProvider(a_2<UserRepository> serviceProvider, a_2<StorageHolder> prefsProvider, a_2<CallHistoryRepository> busProvider, a_2<PresenceWebsocketService> clientProvider) {
    this.serviceProvider = serviceProvider;
    this.prefsProvider = prefsProvider;
    this.busProvider = busProvider;
    this.clientProvider =  clientProvider;
  }

  @Override public Object get() {
    // Arguments follow the constructor's order: repository, storage, call history, presence
    // service.
    return new RecentsViewModelFactory(serviceProvider.get(), prefsProvider.get(), busProvider.get(), clientProvider.get());
  }
}

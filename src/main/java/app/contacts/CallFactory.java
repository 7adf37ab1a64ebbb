package app.contacts;

import app.calls.data.ContactsRepository;
import app.calls.data.RepositoryHolder;
import app.calls.data.UserRepository;
import app.chat.repository.ChatRepository;
import app.chat.socket.ChatWebsocketService;
import app.chat.socket.PresenceWebsocketService;
import app.prefs.AppPreferences;

/**
 * Provider that builds a new ContactsViewModelFactory on every get(), pulling all seven
 * dependencies fresh from their providers.
 */
public final class CallFactory implements t.a.a_2 {
  public final t.a.a_2<ContactsRepository> repositoryProvider;

  public final t.a.a_2<UserRepository> settingsProvider;

  public final t.a.a_2<ChatRepository> connectivityProvider;

  public final t.a.a_2<RepositoryHolder> callRepositoryProvider;

  public final t.a.a_2<ChatWebsocketService> analyticsProvider;

  public final t.a.a_2<PresenceWebsocketService> clockProvider;

  public final t.a.a_2<AppPreferences> sessionProvider;

  /**
   * The generic type of each provider, not its field name, says what it supplies; keep the
   * constructor and get() in the same order.
   */
  public CallFactory(t.a.a_2<ContactsRepository> repositoryProvider,
      t.a.a_2<UserRepository> settingsProvider,
      t.a.a_2<ChatRepository> connectivityProvider,
      t.a.a_2<RepositoryHolder> callRepositoryProvider,
      t.a.a_2<ChatWebsocketService> analyticsProvider,
      t.a.a_2<PresenceWebsocketService> clockProvider,
      t.a.a_2<AppPreferences> sessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.connectivityProvider = connectivityProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.clockProvider = clockProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the ContactsViewModelFactory constructor exactly, since several
    // parameters are repositories or services.
    return new ContactsViewModelFactory(repositoryProvider.get(), settingsProvider.get(), connectivityProvider.get(), callRepositoryProvider.get(), analyticsProvider.get(), clockProvider.get(), sessionProvider.get());
  }
}

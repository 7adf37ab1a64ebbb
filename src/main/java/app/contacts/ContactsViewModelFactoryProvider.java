/*
 * Injection provider that builds a new ContactsViewModelFactory on every get(). It holds seven
 * providers, set once in the constructor. Each call takes one value from every provider and passes
 * them on in constructor order. Whether those values are new or shared instances depends on the
 * providers supplied, not on this class.
 */
package app.contacts;

import app.calls.data.ContactsRepository;
import app.calls.data.RepositoryHolder;
import app.calls.data.UserRepository;
import app.chat.repository.ChatRepository;
import app.chat.socket.ChatWebsocketService;
import app.chat.socket.PresenceWebsocketService;
import app.prefs.YayPreferences;

import javax.inject.Provider;

public final class ContactsViewModelFactoryProvider implements Provider<ContactsViewModelFactory> {
  public final Provider<ContactsRepository> repositoryProvider;

  public final Provider<UserRepository> settingsProvider;

  public final Provider<ChatRepository> connectivityProvider;

  public final Provider<RepositoryHolder> callRepositoryProvider;

  public final Provider<ChatWebsocketService> analyticsProvider;

  public final Provider<PresenceWebsocketService> clockProvider;

  public final Provider<YayPreferences> sessionProvider;

  public ContactsViewModelFactoryProvider(Provider<ContactsRepository> repositoryProvider,
      Provider<UserRepository> settingsProvider,
      Provider<ChatRepository> connectivityProvider,
      Provider<RepositoryHolder> callRepositoryProvider,
      Provider<ChatWebsocketService> analyticsProvider,
      Provider<PresenceWebsocketService> clockProvider,
      Provider<YayPreferences> sessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.connectivityProvider = connectivityProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.clockProvider = clockProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ContactsViewModelFactory get() {
    // Argument order must match the factory's constructor: contacts repository, user repository,
    // chat repository, repository holder, chat websocket service, presence websocket service, then
    // preferences.
    return new ContactsViewModelFactory(repositoryProvider.get(), settingsProvider.get(), connectivityProvider.get(), callRepositoryProvider.get(), analyticsProvider.get(), clockProvider.get(), sessionProvider.get());
  }
}

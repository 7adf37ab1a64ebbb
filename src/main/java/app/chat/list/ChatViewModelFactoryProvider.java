/*
 * Adapts five injected providers into one javax.inject Provider of ChatViewModelFactory. It keeps
 * no factory between calls, so each instance a caller gets is new.
 */
package app.chat.list;

import app.calls.data.ContactsRepository;
import app.calls.data.UserRepository;
import app.chat.repository.ChatRepository;
import app.chat.socket.ChatWebsocketService;
import app.chat.socket.PresenceWebsocketService;

import javax.inject.Provider;

/**
 * Each get() call builds a new ChatViewModelFactory, drawing a fresh value from every one of
 * the five providers.
 */
public final class ChatViewModelFactoryProvider implements Provider<ChatViewModelFactory> {

    /**
     * Read each field by its type parameter: settingsProvider yields the ChatWebsocketService,
     * storeProvider the PresenceWebsocketService, and configProvider the UserRepository.
     */
    public final Provider<ChatRepository> conversationProvider;
    public final Provider<ContactsRepository> accountProvider;
    public final Provider<ChatWebsocketService> settingsProvider;
    public final Provider<PresenceWebsocketService> storeProvider;
    public final Provider<UserRepository> configProvider;

    /**
     * The providers are stored as given and not checked. A null one fails only when get() calls
     * it.
     */
    public ChatViewModelFactoryProvider(Provider<ChatRepository> conversationProvider,
                                 Provider<ContactsRepository> accountProvider,
                                 Provider<ChatWebsocketService> settingsProvider,
                                 Provider<PresenceWebsocketService> storeProvider,
                                 Provider<UserRepository> configProvider)  {
        this.conversationProvider = conversationProvider;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ChatViewModelFactory get()
    {
        // Values are passed by position, so this order must match the ChatViewModelFactory
        // constructor's parameter order.
        ChatRepository chatRepository = conversationProvider.get();
        ContactsRepository contactsRepository = accountProvider.get();
        ChatWebsocketService chatWebsocketService = settingsProvider.get();
        PresenceWebsocketService presenceWebsocketService = storeProvider.get();
        UserRepository userRepository = configProvider.get();
        // Providers are asked once each per call, in the order above. An exception from any of
        // them propagates, and no factory is returned.
        return new ChatViewModelFactory(chatRepository, contactsRepository, chatWebsocketService, presenceWebsocketService, userRepository);
    }
}

/*
 * Supplies ChatRepository instances through the javax.inject Provider interface. Each get() call
 * pulls one value from each of four injected providers and passes them to the ChatRepository
 * constructor. The class keeps no state beyond those providers, so every call builds a new
 * repository from whatever the inner providers return at that moment.
 */
package app.chat.repository;

import app.api2.ApiService;
import app.chat.dao.ChatDao;
import app.chat.dao.ChatContactDao;
import app.prefs.YayPreferences;
import javax.inject.Provider;

public final class ChatRepositoryProvider implements Provider {

    public final Provider<YayPreferences> sessionProvider;
    public final Provider<ApiService> preferencesProvider;
    public final Provider<ChatDao> repositoryProvider;
    public final Provider<ChatContactDao> handlerProvider;

    public ChatRepositoryProvider(
            Provider<YayPreferences> sessionProvider,
            Provider<ApiService> preferencesProvider,
            Provider<ChatDao> repositoryProvider,
            Provider<ChatContactDao> handlerProvider
    ) {
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
        this.repositoryProvider = repositoryProvider;
        this.handlerProvider = handlerProvider;
    }

    /**
     * The raw Provider type makes get() return Object. The four inner get() calls run left to
     * right, in argument order, once per call.
     */
    @Override
    public Object get() {
        // Arguments go in the order YayPreferences, ApiService, ChatDao, ChatContactDao, taken from
        // sessionProvider, preferencesProvider, repositoryProvider and handlerProvider
        // respectively.
        return new ChatRepository(
                sessionProvider.get(),
                preferencesProvider.get(),
                repositoryProvider.get(),
                handlerProvider.get()
        );
    }
}

/*
 * Supplies ChatWebsocketService instances to the dependency graph. The constructor stores six
 * providers, and get() asks each one for a value at call time and passes them on in constructor
 * order. Because it implements the raw Provider, get() returns Object, so callers must cast the
 * result to ChatWebsocketService.
 */
package app.chat.socket;

import com.google.gson.Gson;

import app.api2.ApiService;
import app.calls.data.UserRepository;
import app.chat.repository.ChatRepository;
import app.prefs.YayPreferences;

import javax.inject.Provider;

/**
 * Each get builds a new ChatWebsocketService and calls all six providers again, so nothing is
 * cached here. Arguments follow the constructor's order.
 */
public final class ChatWebsocketServiceProvider implements Provider {
  /**
   * The field names do not say what the fields hold, so read each by its generic type; for
   * example, sessionProvider yields a BifrostService.
   */
  public final Provider<BifrostService> sessionProvider;
  public final Provider<ChatRepository> chatProvider;
  public final Provider<UserRepository> accountProvider;
  public final Provider<YayPreferences> keysProvider;
  public final Provider<ApiService> settingsProvider;
  public final Provider<Gson> gsonProvider;

  public ChatWebsocketServiceProvider(Provider<BifrostService> sessionProvider, Provider<ChatRepository> chatProvider, Provider<UserRepository> accountProvider, Provider<YayPreferences> keysProvider, Provider<ApiService> settingsProvider, Provider<Gson> gsonProvider) {
    this.sessionProvider = sessionProvider;
    this.chatProvider = chatProvider;
    this.accountProvider = accountProvider;
    this.keysProvider = keysProvider;
    this.settingsProvider = settingsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override public Object get() {
    return new ChatWebsocketService(sessionProvider.get(), chatProvider.get(), accountProvider.get(), keysProvider.get(), settingsProvider.get(), gsonProvider.get());
  }
}

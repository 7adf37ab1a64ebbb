package app.chat.socket;

import com.google.gson.Gson;

import app.api2.ApiService;
import app.calls.data.UserRepository;
import app.prefs.YayPreferences;

import t.a.a_2;

/**
 * Each get builds a new PresenceWebsocketService and calls all five providers again, so nothing is
 * cached here.
 */
public final class ClientProvider implements a_2 {
  public final a_2<BifrostService> sessionProvider;
  public final a_2<UserRepository> accountProvider;
  public final a_2<YayPreferences> keysProvider;
  public final a_2<ApiService> settingsProvider;
  public final a_2<Gson> gsonProvider;

  public ClientProvider(a_2<BifrostService> sessionProvider, a_2<UserRepository> accountProvider, a_2<YayPreferences> keysProvider, a_2<ApiService> settingsProvider, a_2<Gson> gsonProvider) {
    this.sessionProvider = sessionProvider;
    this.accountProvider = accountProvider;
    this.keysProvider = keysProvider;
    this.settingsProvider = settingsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override public Object get() {
    return new PresenceWebsocketService(sessionProvider.get(), accountProvider.get(), keysProvider.get(), settingsProvider.get(), gsonProvider.get());
  }
}

/*
 * Supplies PresenceWebsocketService instances. The constructor keeps five providers, and get()
 * pulls one value from each when called, in the order BifrostService, UserRepository,
 * YayPreferences, ApiService, Gson. As a raw Provider, its get() returns Object, so callers must
 * cast.
 */
package app.chat.socket;

import com.google.gson.Gson;

import app.api2.ApiService;
import app.calls.data.UserRepository;
import app.prefs.YayPreferences;

import javax.inject.Provider;

/**
 * Each get builds a new PresenceWebsocketService and calls all five providers again, so nothing is
 * cached here.
 */
public final class PresenceWebsocketServiceProvider implements Provider {
  /**
   * Unlike ChatWebsocketServiceProvider, this provider takes no ChatRepository; read each field by
   * its generic type, because the names do not describe the values.
   */
  public final Provider<BifrostService> sessionProvider;
  public final Provider<UserRepository> accountProvider;
  public final Provider<YayPreferences> keysProvider;
  public final Provider<ApiService> settingsProvider;
  public final Provider<Gson> gsonProvider;

  public PresenceWebsocketServiceProvider(Provider<BifrostService> sessionProvider, Provider<UserRepository> accountProvider, Provider<YayPreferences> keysProvider, Provider<ApiService> settingsProvider, Provider<Gson> gsonProvider) {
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

/*
 * Raw-typed provider that returns a new SearchViewModelFactory on each get(). The factory is built
 * from the current values of the context, preferences and user repository providers, in that
 * order. Because it implements the raw Provider, callers receive an Object and must cast it.
 */
package app.di.core;

import android.content.Context;

import app.calls.data.UserRepository;
import app.prefs.YayPreferences;

import javax.inject.Provider;

public final class SearchViewModelFactoryProvider implements Provider {
  public final Provider<Context> contextProvider;

  public final Provider<YayPreferences> serviceProvider;

  public final Provider<UserRepository> settingsProvider;

  public SearchViewModelFactoryProvider(Provider<Context> contextProvider,
      Provider<YayPreferences> serviceProvider,
      Provider<UserRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return new SearchViewModelFactory(contextProvider.get(), serviceProvider.get(), settingsProvider.get());
  }
}

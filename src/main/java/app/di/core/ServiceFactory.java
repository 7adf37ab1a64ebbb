package app.di.core;

import android.content.Context;

import app.calls.data.UserRepository;
import app.prefs.AppPreferences;

/**
 * Provider that builds a new SearchViewModelFactory on every get(), reading each dependency from
 * its provider at that moment.
 */
public final class ServiceFactory implements t.a.a_2 {
  public final t.a.a_2<Context> contextProvider;

  public final t.a.a_2<AppPreferences> serviceProvider;

  public final t.a.a_2<UserRepository> settingsProvider;

  public ServiceFactory(t.a.a_2<Context> contextProvider,
      t.a.a_2<AppPreferences> serviceProvider,
      t.a.a_2<UserRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the SearchViewModelFactory constructor: context, preferences, then
    // user repository.
    return new SearchViewModelFactory(contextProvider.get(), serviceProvider.get(), settingsProvider.get());
  }
}

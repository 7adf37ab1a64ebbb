/*
 * Creates a new YayPreferences from the resolved Application on every get() call. This provider
 * keeps no instance between calls.
 */
package app.api;

import android.app.Application;

import app.prefs.YayPreferences;

import javax.inject.Provider;

public final class PreferencesProvider implements Provider {
  public final Provider<Application> appProvider;

  public PreferencesProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Object get() {
    Application application = appProvider.get();
    return new YayPreferences(application);
  }
}

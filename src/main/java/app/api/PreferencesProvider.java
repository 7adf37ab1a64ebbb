package app.api;

import android.app.Application;

import app.prefs.AppPreferences;

import t.a.Provider;
import u.n.c.Intrinsics;

public final class PreferencesProvider implements Provider {
  public final Provider<Application> appProvider;

  public PreferencesProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  /**
   * Creates a new AppPreferences for the application on every call. This provider caches nothing.
   */
  @Override
  public Object get() {
    Application application = appProvider.get();
    Intrinsics.e(application, "app");
    return new AppPreferences(application);
  }
}

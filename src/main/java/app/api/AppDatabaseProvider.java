/*
 * Supplies the app's AppDatabase: each get() call resolves the Application from appProvider and
 * passes it to AppDatabase.Companion.getInstance, returning whatever that gives back.
 */
package app.api;

import android.app.Application;

import com.beldavio.android_app.data.AppDatabase;

import javax.inject.Provider;

public final class AppDatabaseProvider implements Provider {
  public final Provider<Application> appProvider;

  public AppDatabaseProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Object get() {
    Application application = appProvider.get();
    return AppDatabase.Companion.getInstance(application);
  }
}

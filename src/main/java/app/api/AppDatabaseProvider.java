package app.api;

import android.app.Application;

import com.beldavio.android_app.data.AppDatabase;

import t.a.Provider;
import u.n.c.Intrinsics;

public final class AppDatabaseProvider implements Provider {
  public final Provider<Application> appProvider;

  public AppDatabaseProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  /**
   * Asks AppDatabase.Companion.getInstance for the database on every call, passing the application
   * from appProvider.
   */
  @Override
  public Object get() {
    Application application = appProvider.get();
    Intrinsics.e(application, "app");
    return AppDatabase.Companion.getInstance(application);
  }
}

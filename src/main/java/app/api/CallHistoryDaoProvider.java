/*
 * Resolves the AppDatabase from dbProvider on each get() call and returns the CallHistoryDao it
 * exposes.
 */
package app.api;

import app.calls.data.CallHistoryDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class CallHistoryDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public CallHistoryDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    CallHistoryDao dao = database.callHistoryDao();
    // A null DAO throws NullPointerException with this message here, instead of being handed on to
    // whatever injects it.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

/*
 * Resolves the AppDatabase from dbProvider on each get() call and returns the WorkDao obtained
 * from its chatGroupDao() method.
 */
package app.api;

import app.calls.data.WorkDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import t.a.Provider;
import u.n.c.Intrinsics;

public final class WorkDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public WorkDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    Intrinsics.e(database, "db");
    WorkDao dao = database.chatGroupDao();
    // A null DAO throws NullPointerException with this message before any caller receives it.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

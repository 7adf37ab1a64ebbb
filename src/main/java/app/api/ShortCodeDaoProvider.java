/*
 * Resolves the AppDatabase from dbProvider on each get() call and returns its ShortCodeDao.
 */
package app.api;

import app.calls.data.ShortCodeDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class ShortCodeDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public ShortCodeDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    ShortCodeDao dao = database.shortCodeDao();
    // A null DAO throws NullPointerException with this message rather than being passed to
    // injection sites.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

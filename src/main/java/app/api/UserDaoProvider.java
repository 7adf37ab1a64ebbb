/*
 * Resolves the AppDatabase from dbProvider on each get() call and returns its UserDao.
 */
package app.api;

import app.calls.data.UserDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class UserDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public UserDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    UserDao dao = database.userDao();
    // A null DAO throws NullPointerException with this message before any injection site receives
    // it.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

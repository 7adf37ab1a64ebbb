/*
 * Resolves the AppDatabase from dbProvider on each get() call and returns its ContactDao.
 */
package app.api;

import app.calls.data.ContactDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class ContactDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public ContactDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    ContactDao dao = database.contactDao();
    // A null DAO throws NullPointerException with this message rather than reaching injection
    // sites.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

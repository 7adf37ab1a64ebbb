package app.api;

import app.chat.dao.ChatDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class UserDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public UserDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  /**
   * Returns the ChatDao from the database. A null DAO throws NullPointerException here instead of
   * being injected.
   */
  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    ChatDao dao = database.chatDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

package app.api;

import app.chat.dao.MessageDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import t.a.Provider;
import u.n.c.Intrinsics;

public final class MessageDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public MessageDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  /**
   * Returns the MessageDao from the database. A null DAO throws NullPointerException here instead
   * of reaching injection sites.
   */
  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    Intrinsics.e(database, "db");
    MessageDao dao = database.messageDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

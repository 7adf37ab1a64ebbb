package app.api;

import app.chat.dao.ChatDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class ChatDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public ChatDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  /**
   * Returns the ChatDao from chatDao(). A null DAO throws NullPointerException here instead
   * of reaching injection sites.
   */
  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    ChatDao dao = database.chatDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

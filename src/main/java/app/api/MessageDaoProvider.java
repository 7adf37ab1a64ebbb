package app.api;

import app.chat.dao.ChatContactDao;

import com.beldavio.android_app.data.AppDatabase;

import java.util.Objects;

import javax.inject.Provider;

public final class MessageDaoProvider implements Provider {
  public final Provider<AppDatabase> dbProvider;

  public MessageDaoProvider(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  /**
   * Returns the chat ContactDao from the database. A null DAO throws NullPointerException here instead
   * of reaching injection sites.
   */
  @Override
  public Object get() {
    AppDatabase database = dbProvider.get();
    ChatContactDao dao = database.chatContactDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}

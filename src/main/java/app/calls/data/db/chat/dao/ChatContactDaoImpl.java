package app.calls.data.db.chat.dao;

import androidx.room.RoomDatabase;

import app.chat.dao.ChatContactDao;

/** The name under which AppDatabase_Impl builds the chat contacts DAO, ChatContactDao. */
public final class ChatContactDaoImpl extends ChatContactDao {
    public ChatContactDaoImpl(RoomDatabase database) {
        super(database);
    }
}

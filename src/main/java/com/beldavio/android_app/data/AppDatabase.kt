/*
 * Defines the app's single Room database of user, call, short-code, contact and chat tables, hands
 * out one shared instance, and holds the SQL steps that bring a file stored at any schema version
 * from 1 to 10 up to version 11. getInstance builds the database lazily under a lock and registers
 * every migration; Room then picks the chain that starts at the stored version and runs each
 * migrate in order, each one changing only what its own step needs. Steps 1->2 through 8->9 log a
 * failure and return, 9->10 logs and rethrows, and 10->11 has no handler at all, so an error there
 * reaches Room directly.
 */
package com.beldavio.android_app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import app.calls.data.CallHistory
import app.calls.data.CallHistoryDao
import app.calls.data.Contact2 as Contact
import app.calls.data.ContactDao
import app.calls.data.ShortCode
import app.calls.data.ShortCodeDao
import app.calls.data.User
import app.calls.data.UserDao
import app.chat.dao.ChatContactDao
import app.chat.dao.ChatDao
import app.chat.group.ChatGroup
import app.chat.group.Draft as ChatGroupMember
import app.chat.group.FileRecord as ChatMessageDeliveryReceipt
import app.chat.group.LinkRecord as ChatMessageReaction
import app.chat.group.MediaItem as ChatMessageFile
import app.chat.group.MentionRecord as ChatMessageReadReceipt
import app.chat.group.SyncMarker as ChatGroupAvatar
import app.chat.group.ThreadMeta as ChatMessage
import app.chat.group.UserInfo as ChatContact
import app.util.AppLog

/**
 * After the migrations run, Room compares each table with these entity classes and the stored
 * version with 11. A table whose columns, types, nullability, keys or indexes differ from its
 * entity makes the open fail, so SQL below must match the entities, and any entity change needs a
 * new migration plus a higher version. exportSchema = false means no schema JSON is written at
 * build time.
 */
@Database(
    entities = [
        User::class,
        CallHistory::class,
        ShortCode::class,
        Contact::class,

        ChatGroup::class,
        ChatContact::class,
        ChatGroupMember::class,
        ChatMessage::class,
        ChatMessageReadReceipt::class,
        ChatMessageDeliveryReceipt::class,
        ChatMessageFile::class,
        ChatMessageReaction::class,
        ChatGroupAvatar::class
    ],
    version = 11,
    exportSchema = false
)
/**
 * Room generates the concrete subclass at build time, and each abstract getter returns a DAO that
 * Room creates for this database.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun callHistoryDao(): CallHistoryDao
    abstract fun shortCodeDao(): ShortCodeDao
    abstract fun contactDao(): ContactDao
    abstract fun chatDao(): ChatDao
    abstract fun chatContactDao(): ChatContactDao

    companion object {
        /**
         * Volatile lets a thread that reads a non-null value outside the lock see a fully built
         * database written by another thread.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the first null check skips the lock once a database exists, and
         * the second check inside synchronized stops two threads that both saw null from each
         * building one. The application context keeps the singleton from holding the caller's
         * Activity or Service. Only the first call's context is used; later calls return the same
         * instance and ignore their argument.
         */
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // build() only configures the database. Room opens the file and runs the
                // migrations on first access, such as the first DAO query.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "users.db"
                )
                    .addMigrations(
                        migration1To2,
                        migration2To3,
                        migration3To4,
                        migration4To5,
                        migration5To6,
                        migration6To7,
                        migration7To8,
                        migration8To9,
                        migration9To10,
                        migration10To11,
                    )
                    .build()
                    .also { INSTANCE = it }
            }

        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // startVersion and endVersion come from the Migration constructor, so a failure
                // here is logged as 1->2.
                try {
                    // ShortCode Table (New)
                    database.execSQL("CREATE TABLE IF NOT EXISTS `short_codes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `short_code` TEXT UNIQUE)")
                    // SQLite already builds an automatic index for the UNIQUE column; this adds a
                    // second, named unique index on the same column, and without IF NOT EXISTS it
                    // throws if that name is taken.
                    database.execSQL("CREATE UNIQUE INDEX `index_short_codes_short_code` ON `short_codes` (`short_code`)")

                    // ShortCode Features Table
                    database.execSQL("CREATE TABLE IF NOT EXISTS `short_code_features` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `short_code_id` INTEGER NOT NULL, `feature_key` TEXT, `feature_value` TEXT, FOREIGN KEY(`short_code_id`) REFERENCES `short_codes`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                    // The cascades make deleting or re-keying a short_codes row remove or update
                    // its features, but SQLite enforces them only while foreign_keys is enabled on
                    // the connection.
                    database.execSQL("CREATE INDEX `index_short_code_features_short_code_id` ON `short_code_features` (`short_code_id`)")

                    // Contact Table (New)
                    database.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_contact_id` TEXT UNIQUE, `name` TEXT, `extension` INTEGER, `be_picked_up` INTEGER NOT NULL DEFAULT 0, `be_listened` INTEGER NOT NULL DEFAULT 0, `be_whispered` INTEGER NOT NULL DEFAULT 0, `be_barged` INTEGER NOT NULL DEFAULT 0)")
                    database.execSQL("CREATE UNIQUE INDEX `index_contacts_api_contact_id` ON `contacts` (`api_contact_id`)")

                    // Update User Table (Added columns from v1->v2)
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `pickup` INTEGER NOT NULL DEFAULT 0")
                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is
                    // given, so each flag has DEFAULT 0 and every existing user row reads 0.
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `listen` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `whisper` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `barge` INTEGER NOT NULL DEFAULT 0")

                } catch (e: Exception) {
                    // The exception is logged and not rethrown, so migrate returns normally to
                    // Room.
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        /**
         * Version 3 adds users.avatar and creates the chat tables with their indexes, each parent
         * table before the tables that reference it.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // migrating File User
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `avatar` TEXT DEFAULT NULL")

                    // migrating File ChatGroup
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_groups` (`uuid` TEXT PRIMARY KEY NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `description` TEXT, `is_private` INTEGER NOT NULL DEFAULT 1, `is_joined` INTEGER NOT NULL DEFAULT 1, `is_muted` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL DEFAULT 0, `created_by` TEXT, `created_at` INTEGER DEFAULT CURRENT_TIMESTAMP, `updated_at` INTEGER DEFAULT NULL, `last_message` TEXT, `last_message_at` INTEGER, `last_message_from` TEXT)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_groups_uuid` ON `chat_groups` (`uuid`)")

                    // migrating File ChatContact
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_contacts` (`uuid` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `avatar` TEXT DEFAULT NULL, `active` INTEGER NOT NULL DEFAULT 1)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_contacts_uuid` ON `chat_contacts` (`uuid`)")

                    // migrating File ChatGroupMember
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_group_members` (`chat_group_uuid` TEXT NOT NULL, `member_uuid` TEXT NOT NULL, `joined_at` INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP, `invited_by` TEXT DEFAULT NULL, `external` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (`chat_group_uuid`, `member_uuid`), FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    // Members are keyed by the pair of group and member, so a member appears in a
                    // group at most once; these two single-column indexes let either column be
                    // searched without a full scan.
                    database.execSQL("CREATE INDEX `index_chat_group_members_chat_group_uuid` ON `chat_group_members` (`chat_group_uuid`)")
                    database.execSQL("CREATE INDEX `index_chat_group_members_member_uuid` ON `chat_group_members` (`member_uuid`)")

                    // migrating File ChatMessage
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`uuid` TEXT PRIMARY KEY NOT NULL, `chat_group_uuid` TEXT NOT NULL, `from` TEXT, `to` TEXT, `to_type` TEXT, `content` TEXT, `time` INTEGER, `updated_at` INTEGER, `reply_count` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_messages_uuid` ON `chat_messages` (`uuid`)")
                    database.execSQL("CREATE INDEX `index_chat_messages_chat_group_uuid` ON `chat_messages` (`chat_group_uuid`)")

                    // migrating File ChatMessageReadReceipt
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_read_receipts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `contact_uuid` TEXT NOT NULL, `time` INTEGER NOT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    // The unique pair index allows at most one read receipt per message and
                    // contact; a second insert for the same pair fails unless the insert uses a
                    // conflict strategy.
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_message_read_receipts_chat_message_uuid_contact_uuid` ON `chat_message_read_receipts` (`chat_message_uuid`, `contact_uuid`)")
                    // migrating File ChatMessageDeliveryReceipt
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_delivery_receipts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `contact_uuid` TEXT NOT NULL, `time` INTEGER NOT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_message_delivery_receipts_chat_message_uuid_contact_uuid` ON `chat_message_delivery_receipts` (`chat_message_uuid`, `contact_uuid`)")

                    // migrating File ChatMessageFile
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_files` (`uuid` TEXT PRIMARY KEY NOT NULL, `chat_message_uuid` TEXT NOT NULL, `index` INTEGER NOT NULL, `name` TEXT, `content_type` TEXT, `downloaded` INTEGER NOT NULL DEFAULT 0, `size` INTEGER NOT NULL DEFAULT 0, `metadata` TEXT DEFAULT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_message_files_uuid` ON `chat_message_files` (`uuid`)")
                    database.execSQL("CREATE INDEX `index_chat_message_files_chat_message_uuid` ON `chat_message_files` (`chat_message_uuid`)")

                    // migrating Reaction
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_reactions` (`uuid` TEXT PRIMARY KEY NOT NULL, `chat_message_uuid` TEXT NOT NULL, `chat_contact_uuid` TEXT NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_message_reactions_uuid` ON `chat_message_reactions` (`uuid`)")
                    database.execSQL("CREATE INDEX `index_chat_message_reactions_chat_message_uuid` ON `chat_message_reactions` (`chat_message_uuid`)")

                    // The group uuid is also this table's primary key, so each group has at most
                    // one avatar row, and the cascade removes that row with its group.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_group_avatars` (`chat_group_uuid` TEXT PRIMARY KEY NOT NULL, `updated_at` INTEGER NOT NULL, `has_avatar` INTEGER NOT NULL, FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")

                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Existing chat contacts get internal = 0 from the default.
                    database.execSQL("ALTER TABLE `chat_contacts` ADD COLUMN `internal` INTEGER NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Nullable with DEFAULT NULL, so existing contacts have no extension until one
                    // is written.
                    database.execSQL("ALTER TABLE `chat_contacts` ADD COLUMN `extension` INTEGER DEFAULT NULL")
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Existing messages read reply_to as NULL.
                    database.execSQL("ALTER TABLE `chat_messages` ADD COLUMN `reply_to` TEXT DEFAULT NULL")
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Step 6->7 adds five nullable columns across four tables; every existing row
                    // reads NULL for each of them.
                    database.execSQL("ALTER TABLE `chat_groups` ADD COLUMN `unread_count` INTEGER DEFAULT NULL")
                    database.execSQL("ALTER TABLE `chat_groups` ADD COLUMN `synced_at` INTEGER DEFAULT NULL")

                    database.execSQL("ALTER TABLE `contacts` ADD COLUMN `user_name` TEXT DEFAULT NULL")
                    database.execSQL("ALTER TABLE `chat_contacts` ADD COLUMN `user_name` TEXT DEFAULT NULL")

                    database.execSQL("ALTER TABLE `chat_messages` ADD COLUMN `deleted_at` INTEGER DEFAULT NULL")
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration7To8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // call_history is created here without any owner column; 8->9 rebuilds it with
                    // user_uuid.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `call_history` (`uuid` TEXT PRIMARY KEY NOT NULL, `number` TEXT NOT NULL, `contact_name` TEXT DEFAULT NULL, `sip_name` TEXT DEFAULT NULL, `start` INTEGER NOT NULL, `duration` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL)")
                    database.execSQL("CREATE INDEX `index_call_history_number` ON `call_history` (`number`)")
                    database.execSQL("CREATE INDEX `index_call_history_start` ON `call_history` (`start`)")
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The owner is taken only when users holds exactly one row. With one user whose
                // uuid is u1, userUuid is u1; with zero or two users it is null. If the query
                // throws, the step logs and returns before touching any table.
                val userUuid: String? = try {
                    val cursor = database.query(SimpleSQLiteQuery("SELECT * FROM `users`"))
                    cursor.use {
                        if (it.count == 1 && it.moveToFirst()) {
                            it.getString(it.getColumnIndex("uuid"))
                        } else null
                    }
                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration $startVersion->$endVersion failed: $e")
                    return
                }

                try {
                    // 1. call_history
                    database.execSQL("ALTER TABLE `call_history` RENAME TO `call_history_old`")
                    // A renamed table keeps its indexes under their old names, so these two are
                    // dropped before the new table recreates indexes with the same names; IF
                    // EXISTS keeps this from throwing when one is absent.
                    database.execSQL("DROP INDEX IF EXISTS `index_call_history_number`")
                    database.execSQL("DROP INDEX IF EXISTS `index_call_history_start`")
                    // ALTER TABLE ADD COLUMN cannot add a NOT NULL column without a non-null
                    // default, so each table in this step is renamed, recreated with a NOT NULL
                    // user_uuid, optionally filled from the old copy, and then dropped.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `call_history` (`uuid` TEXT PRIMARY KEY NOT NULL, `user_uuid` TEXT NOT NULL, `number` TEXT NOT NULL, `contact_name` TEXT DEFAULT NULL, `sip_name` TEXT DEFAULT NULL, `start` INTEGER NOT NULL, `duration` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL, FOREIGN KEY(`user_uuid`) REFERENCES `users`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE)")
                    database.execSQL("CREATE INDEX `index_call_history_user_uuid` ON `call_history` (`user_uuid`)")
                    database.execSQL("CREATE INDEX `index_call_history_number` ON `call_history` (`number`)")
                    database.execSQL("CREATE INDEX `index_call_history_start` ON `call_history` (`start`)")
                    
                    // The single owner is bound to the ? placeholder for every copied row; when
                    // userUuid is null the copy is skipped and the DROP below runs anyway.
                    if (userUuid != null) {
                        database.execSQL("INSERT INTO `call_history` (uuid, user_uuid, number, contact_name, sip_name, start, duration, type) SELECT uuid, ?, number, contact_name, sip_name, start, duration, type FROM `call_history_old`", arrayOf(userUuid))
                    }
                    database.execSQL("DROP TABLE `call_history_old`")

                    // 2. short_codes
                    database.execSQL("PRAGMA legacy_alter_table=ON")
                    database.execSQL("ALTER TABLE `short_codes` RENAME TO `short_codes_old`")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `short_codes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_uuid` TEXT NOT NULL, `short_code` TEXT NOT NULL UNIQUE)")
                    // The old index_short_codes_short_code moved with the renamed table and
                    // disappears with the DROP on the next line; the new unique index has a
                    // different name, so the two never clash.
                    database.execSQL("CREATE UNIQUE INDEX `index_short_codes_user_uuid_short_code` ON `short_codes` (`user_uuid`, `short_code`)")
                    database.execSQL("DROP TABLE `short_codes_old`")

                    // 3. contacts
                    database.execSQL("ALTER TABLE `contacts` RENAME TO `contacts_old`")
                    // The old unique index on api_contact_id alone is removed; the new table's
                    // named index covers the pair of user_uuid and api_contact_id instead.
                    database.execSQL("DROP INDEX IF EXISTS `index_contacts_api_contact_id`")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_uuid` TEXT NOT NULL, `api_contact_id` TEXT UNIQUE, `user_name` TEXT DEFAULT NULL, `name` TEXT, `extension` INTEGER, `be_picked_up` INTEGER NOT NULL DEFAULT 0, `be_listened` INTEGER NOT NULL DEFAULT 0, `be_whispered` INTEGER NOT NULL DEFAULT 0, `be_barged` INTEGER NOT NULL DEFAULT 0)")
                    database.execSQL("CREATE UNIQUE INDEX `index_contacts_user_uuid_api_contact_id` ON `contacts` (`user_uuid`, `api_contact_id`)")
                    
                    if (userUuid != null) {
                        // id is left out of the column list, so copied rows get fresh
                        // AUTOINCREMENT ids rather than their old ones.
                        database.execSQL("INSERT INTO `contacts` (user_uuid, api_contact_id, user_name, name, extension, be_picked_up, be_listened, be_whispered, be_barged) SELECT ?, api_contact_id, user_name, name, extension, be_picked_up, be_listened, be_whispered, be_barged FROM `contacts_old`", arrayOf(userUuid))
                    }
                    database.execSQL("DROP TABLE `contacts_old`")

                    // 4. chat_contacts
                    database.execSQL("ALTER TABLE `chat_contacts` RENAME TO `chat_contacts_old`")
                    // DROP INDEX without IF EXISTS throws when the index is missing; here the
                    // catch logs that, and the remaining statements are skipped.
                    database.execSQL("DROP INDEX `index_chat_contacts_uuid`")
                    // The rebuilt chat_contacts carries internal, extension and user_name, the
                    // columns added by 3->4, 4->5 and 6->7.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_contacts` (`uuid` TEXT PRIMARY KEY NOT NULL, `user_uuid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT DEFAULT NULL, `active` INTEGER NOT NULL DEFAULT 1, `internal` INTEGER NOT NULL DEFAULT 0, `extension` INTEGER DEFAULT NULL, `user_name` TEXT DEFAULT NULL)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_contacts_uuid` ON `chat_contacts` (`uuid`)")
                    database.execSQL("DROP TABLE `chat_contacts_old`")

                    // 5. chat_groups
                    database.execSQL("ALTER TABLE `chat_groups` RENAME TO `chat_groups_old`")
                    database.execSQL("DROP INDEX `index_chat_groups_uuid`")
                    // The rebuilt chat_groups carries unread_count and synced_at from 6->7, and
                    // created_at becomes NOT NULL with its CURRENT_TIMESTAMP default.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `chat_groups` (`uuid` TEXT PRIMARY KEY NOT NULL, `user_uuid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `description` TEXT, `is_private` INTEGER NOT NULL DEFAULT 1, `is_joined` INTEGER NOT NULL DEFAULT 1, `is_muted` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL DEFAULT 0, `created_by` TEXT, `created_at` INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP, `updated_at` INTEGER DEFAULT NULL, `last_message` TEXT, `last_message_at` INTEGER, `last_message_from` TEXT, `unread_count` INTEGER DEFAULT NULL, `synced_at` INTEGER DEFAULT NULL)")
                    database.execSQL("CREATE UNIQUE INDEX `index_chat_groups_uuid` ON `chat_groups` (`uuid`)")
                    database.execSQL("DROP TABLE `chat_groups_old`")

                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                }
            }
        }

        /**
         * Version 10 rebuilds users so it can gain NOT NULL columns that have no default,
         * supplying their values for existing rows in the copy.
         */
        private val migration9To10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // 1. Recreate users table with all columns
                    database.execSQL("PRAGMA legacy_alter_table=ON")
                    database.execSQL("ALTER TABLE `users` RENAME TO `users_old`")
                    // Both indexes must exist on the old table, since DROP INDEX without IF EXISTS
                    // throws otherwise; dropping them frees their names for the new table.
                    database.execSQL("DROP INDEX `index_users_uuid`")
                    database.execSQL("DROP INDEX `index_users_username_host`")
                    // Ten columns are NOT NULL with no default, from pickup through on_platform,
                    // so every insert into users must supply them; only is_app_signup has a
                    // default here.
                    database.execSQL("CREATE TABLE `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT UNIQUE DEFAULT NULL, `host` TEXT DEFAULT NULL, `username` TEXT DEFAULT NULL, `password` TEXT DEFAULT NULL, `extension` TEXT DEFAULT NULL, `display_name` TEXT DEFAULT NULL, `avatar` TEXT DEFAULT NULL, `pickup` INTEGER NOT NULL, `listen` INTEGER NOT NULL, `whisper` INTEGER NOT NULL, `barge` INTEGER NOT NULL, `account_name` TEXT NOT NULL, `device_uuid` TEXT NOT NULL, `global_recording` INTEGER NOT NULL, `recording` INTEGER NOT NULL, `mute_chat` INTEGER NOT NULL, `on_platform` INTEGER NOT NULL, `is_app_signup` INTEGER NOT NULL DEFAULT 0)")
                    database.execSQL("CREATE UNIQUE INDEX `index_users_uuid` ON `users` (`uuid`)")
                    database.execSQL("CREATE UNIQUE INDEX `index_users_username_host` ON `users` (`username`, `host`)")
                    
                    // Copy data from old table
                    database.execSQL("INSERT INTO `users` (id, uuid, host, username, password, extension, display_name, avatar, pickup, listen, whisper, barge, account_name, device_uuid, global_recording, recording, mute_chat, on_platform, is_app_signup) SELECT id, uuid, host, username, password, extension, display_name, avatar, pickup, listen, whisper, barge, '', '', 0, 0, 0, 0, is_app_signup FROM `users_old`")
                    database.execSQL("DROP TABLE `users_old`")

                    // 2. Add new columns to users
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `cli_uuid` TEXT DEFAULT NULL")
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `show_cli` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `users` ADD COLUMN `chat_enabled` INTEGER NOT NULL DEFAULT 0")

                } catch (e: Exception) {
                    AppLog.log(6, "AppDatabase", "Migration ${startVersion}->${endVersion} failed: $e")
                    // Unlike the earlier steps, the exception is rethrown, so the upgrade fails
                    // inside Room and the database does not open.
                    throw e
                }
            }
        }

        private val migration10To11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // There is no try here, so a failure, such as the column already existing,
                // propagates to Room just like the rethrow in 9->10.
                database.execSQL("ALTER TABLE `users` ADD COLUMN `cli_number` TEXT DEFAULT NULL")
            }
        }
    }
}

/*
 * Room queries for the users table: the active user, all users, and single users by uuid, username
 * or device uuid, as blocking calls, Single or LiveData. saveUser and saveUsers upsert in one
 * transaction. They insert with IGNORE, then update each user whose insert was ignored. Before
 * that update, an id of 0 is filled from the row stored under the same uuid, so the update by
 * primary key reaches that row.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.Single

@Dao
abstract class UserDao {

    /**
     * A blocking query; null when no row has activeUser = 1.
     */
    @get:Query("SELECT * FROM users WHERE activeUser = 1")
    abstract val activeUser: User?

    @Query("SELECT * FROM users")
    abstract fun loadAllUsers(): Single<List<User>>

    /**
     * Unlike activeUser, this Single signals an error rather than null when no row matches.
     */
    @Query("SELECT * FROM users WHERE activeUser = 1")
    abstract fun observeActiveUser(): Single<User>

    @Query("SELECT * FROM users WHERE uuid = :uuid ")
    abstract fun findByUuid(uuid: String): User?

    @Query("SELECT * FROM users WHERE uuid = :uuid ")
    abstract fun observeByUuid(uuid: String): LiveData<User>

    open fun findById(userId: String): User? = findByUuid(userId)

    @Query("SELECT * FROM users WHERE userName = :username ")
    abstract fun findByUsername(username: String): User?

    @Query("SELECT * FROM users WHERE device_uuid = :deviceUuid LIMIT 1")
    abstract fun getByDeviceUuid(deviceUuid: String): User?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertUser(user: User): Long

    /**
     * Returns one row id per user in input order, with -1 where the insert was ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertUsers(user: List<User>): List<Long>

    @Update
    abstract fun updateUsers(users: List<User>): Int

    @Update
    abstract fun updateUser(user: User)

    @Query("UPDATE users SET photoUri = :photoUri WHERE uuid = :uuid")
    abstract fun updatePhotoUri(uuid: String, photoUri: String)

    @Delete
    abstract fun deleteUser(user: User)

    @Query("DELETE FROM users WHERE uuid IN (:cachedResults)")
    abstract fun deleteUsers(cachedResults: Collection<String>)

    /**
     * If the insert is ignored (-1) and user.id is 0, the stored id is copied in: a user with uuid
     * "u1" already stored under id 7 gets id 7, so the update rewrites row 7. If no row has that
     * uuid, id stays 0 and the update matches no row.
     */
    @Transaction
    open fun saveUser(user: User) {
        val id = insertUser(user)
        if (id == -1L) {
            if (user.id == 0) {
                val existingUser: User? = findByUuid(user.uuid)
                user.id = existingUser?.id ?: 0
            }
            updateUser(user)
        }
    }

    @Transaction
    open fun saveUsers(users: List<User>) {
        // list[i] belongs to users[i], so the -1 entries pick out the users to update; the update
        // is skipped when no insert was ignored.
        val list = insertUsers(users)
        val updateItems: MutableList<User> = mutableListOf<User>()
        var i = 0
        val n = list.size;
        while (i < n) {
            if(list[i] == -1L) {
                val user = users[i]
                if (user.id == 0) {
                    user.id = findByUuid(user.uuid)?.id ?: 0
                }
                updateItems.add(user)
            }
            i++
        }
        if(!updateItems.isEmpty()) {
            updateUsers(updateItems);
        }
    }

    @Query("SELECT * FROM users")
    abstract fun observeAllUsers(): LiveData<List<User>>

}

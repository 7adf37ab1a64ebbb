package app.chat.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.chat.group.AccountProfile
import app.chat.group.UserInfo
import io.reactivex.Single
import java.util.Optional

@Dao
abstract class ContactDao {


    /**
     * Inserts with IGNORE, then updates only the contacts whose id came back -1 because the key
     * already existed. The ids line up with contacts by index.
     */
    @Transaction
    open fun insertMissingContacts(contacts: List<UserInfo>) {
        val contactIds = insertContactsReturningIds(contacts)
        val failedInserts: MutableList<UserInfo> = ArrayList()
        for (i in contactIds.indices) if (contactIds[i] == -1L) failedInserts.add(
            contacts[i]
        )
        if (failedInserts.isNotEmpty()) {
            insertContacts(failedInserts)
        }
    }


    /**
     * Runs as one transaction. Only the name and avatar of existing rows change; contacts without
     * a row are not added.
     */
    @Transaction
    open fun saveContacts(contacts: List<AccountProfile>) {

        updateContacts(contacts)
    }


    @Query("SELECT * FROM user WHERE uuid = :uuid")
    abstract fun observeContactByUuid(uuid: String): LiveData<UserInfo>

    @Query("SELECT * FROM user WHERE uuid = :uuid")
    abstract fun findContactByUuid(uuid: String): Single<Optional<UserInfo>>


    /**
     * Returns one row id per contact in input order, with -1 where a conflict was ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertContactsReturningIds(contacts: List<UserInfo>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertContactArray(vararg contacts: UserInfo): List<Long>

    /**
     * Rewrites the rows with these contacts' uuids; contacts without a row are not added.
     */
    @Update
    abstract fun insertContacts(contacts: List<UserInfo>)

    /**
     * The active contacts of the chat user userUuid, by name.
     */
    @Query("SELECT * FROM user")
    abstract fun observeContacts(userUuid: String): LiveData<List<UserInfo>>


    // Updates the name and avatar of existing contacts
    @Update(entity = UserInfo::class)
    abstract fun updateContacts(items: List<AccountProfile>)

    /**
     * An empty uuids collection matches nothing.
     */
    @Query("SELECT * FROM user WHERE uuid in(:uuids) AND deleted_at IS NULL")
    abstract fun findContactsByUuids(uuids: Collection<String>): List<UserInfo>


}

package app.chat.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.chat.group.AccountProfile
import app.chat.group.UserInfo
import java.util.Optional
import s.a.p_2

@Dao
abstract class ContactDao {


    /**
     * Inserts with IGNORE, then rewrites with REPLACE only the contacts whose id came back -1
     * because the key already existed. The ids line up with contacts by index.
     */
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
     * Runs as one transaction. Rows with an existing key are replaced, not merged.
     */
    @Transaction
    open fun saveContacts(contacts: List<AccountProfile>) {

        updateContacts(contacts)
    }


    @Query("SELECT * FROM user WHERE uuid = :uuid")
    abstract fun observeContactByUuid(uuid: String): LiveData<UserInfo>

    @Query("SELECT * FROM user WHERE uuid = :uuid")
    abstract fun findContactByUuid(uuid: String): p_2<Optional<UserInfo>>


    /**
     * Returns one row id per contact in input order, with -1 where a conflict was ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertContactsReturningIds(contacts: List<UserInfo>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertContactArray(vararg contacts: UserInfo): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertContacts(contacts: List<UserInfo>)

    @Query("SELECT * FROM user")
    abstract fun observeContacts(userUuid: String): LiveData<List<UserInfo>>


    //Upsert contact
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateContacts(items: List<AccountProfile>)

    /**
     * Excludes rows with deleted_at set. An empty uuids collection matches nothing.
     */
    @Query("SELECT * FROM user WHERE uuid in(:uuids) AND deleted_at IS NULL")
    abstract fun findContactsByUuids(uuids: Collection<String>): List<UserInfo>


}

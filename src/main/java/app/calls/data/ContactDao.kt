/*
 * Room DAO for contact rows scoped by user_uuid, whose LiveData reads re-emit when the table
 * changes.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class ContactDao {

    @Transaction
    open fun replaceAll(userUuid: String, contacts: List<Contact2>) {
        deleteByUser(userUuid)
        insertAll(contacts)
    }

    /**
     * Uses the default ABORT conflict strategy: a duplicate user and phone contact id pair fails
     * the insert and, inside replaceAll, rolls back the delete too.
     */
    @Insert
    abstract fun insertAll(contacts: List<Contact2>)

    @Query("DELETE FROM contact WHERE user_uuid = :userUuid")
    abstract fun deleteByUser(userUuid: String)

    @Query("SELECT * FROM contact WHERE user_uuid = :userUuid ORDER BY sort_name COLLATE NOCASE")
    abstract fun getContacts(userUuid: String): LiveData<List<Contact2>>

    @Query("SELECT * FROM contact WHERE _id = :userUuid LIMIT 1")
    abstract fun getContact(userUuid: String): LiveData<Contact2?>

}

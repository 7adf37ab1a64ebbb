/*
 * Room DAO for call_history. Inserts replace any row with the same uuid, reads stream one user's
 * calls newest first as a Flow, and a suspend delete removes all of one user's calls.
 */
package app.calls.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CallHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCall(callHistory: CallHistory): Long

    @Query("SELECT * FROM call_history WHERE user_uuid = :userUuid ORDER BY start DESC")
    fun observeCallHistory(userUuid: String): Flow<List<CallHistory>>

    @Query("DELETE FROM call_history WHERE user_uuid = :userUuid")
    suspend fun clearCallHistory(userUuid: String)
}

/*
 * Room DAO for a user's short codes and their feature rows. insertShortCode writes the parent row
 * first and stamps its returned row id into each feature as shortCodeId before inserting the
 * features. replaceShortCodes deletes the user's short_codes rows and reinserts the list, and its
 * nested @Transaction calls join the one outer transaction.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class ShortCodeDao {

    @Insert
    abstract fun insertShortCodeRow(shortCode: ShortCode): Long

    @Insert
    abstract fun insertFeatures(features: List<ShortCodeFeature?>)

    open fun insertShortCode(userUuid: String, shortCode: ShortCode2) {
        val shortCodeRow = insertShortCodeRow(ShortCode(
            userUuid = userUuid,
            shortCode = shortCode.shortCode
        )).toInt()
        // A null features list stores only the parent row; otherwise the caller's feature objects
        // are modified in place.
        val features = shortCode.features ?: return
        for (feature in features) {
            feature.shortCodeId = shortCodeRow
        }
        insertFeatures(features)
    }

    @Transaction
    open fun insertShortCodes(userId: String, shortCodes: List<ShortCode2>) {
        for (shortCode in shortCodes) {
            insertShortCode(userId, shortCode)
        }
    }

    @Transaction
    open fun replaceShortCodes(userId: String, shortCodes: List<ShortCode2>) {
        deleteByUser(userId);
        insertShortCodes(userId, shortCodes)
    }

    @Transaction
    @Query("SELECT * FROM short_codes WHERE user_uuid = :userUuid")
    abstract fun getShortCodes(userUuid: String): LiveData<MutableList<ShortCode2>>

    @Transaction
    @Query("SELECT * FROM short_codes WHERE user_uuid = :userUuid " +
            "AND short_code = :shortCode LIMIT 1")
    /**
     * Blocking lookup that returns null when no row matches, unlike the observable getShortCodes.
     */
    abstract fun getShortCode(userUuid: String, shortCode: String): ShortCode2?

    @Query("DELETE FROM short_codes WHERE user_uuid = :userUuid")
    abstract fun deleteByUser(userUuid: String)

}

package app.calls.data

import android.content.Context
import com.beldavio.android_app.data.AppDatabase

/**
 * Clears every table of the app database.
 */
class DeleteAllDatabaseJob(
    private val context: Context
) {

    /**
     * Uses the shared database instance obtained from the given context.
     */
    suspend operator fun invoke() = AppDatabase.getInstance(context).clearAllTables()
}

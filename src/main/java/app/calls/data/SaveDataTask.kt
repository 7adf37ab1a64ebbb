/*
 * Runs saveCallResult on a background thread. Then, on the main thread, it reloads from the
 * database and feeds that LiveData into result2 through a SuccessObserver, so the reload sees the
 * saved rows.
 */
package app.calls.data

import android.os.AsyncTask

class SaveDataTask<T, DbT>(internal val resource: NetworkBoundResource<T, DbT>, private val data: T, private val cached: DbT?) :
    AsyncTask<Unit, Unit, Unit>() {
    override fun doInBackground(vararg units: Unit) = resource.saveCallResult(data, cached)

    override fun onPostExecute(unit: Unit) {
        resource.source = resource.loadFromDb()
        resource.result2.addSource(resource.source!!, SuccessObserver(this))
    }
}

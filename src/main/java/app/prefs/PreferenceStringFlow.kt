package app.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Reads the stored string for [key] every time the [source] emits and passes it on to the collector.
 */
class PreferenceStringFlow(
    private val source: Flow<*>,
    private val preferences: YayPreferences,
    private val key: String
) : Flow<String?> {

    /**
     * The value emitted by source is ignored; each emission triggers a fresh read, and null means
     * no string is stored.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect {
            val value = preferences.sharedPreferences.getString(key, null)
            collector.emit(value)
        }
    }
}

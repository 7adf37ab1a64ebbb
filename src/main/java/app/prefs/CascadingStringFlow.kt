/*
 * Whenever the source emits, walks a fallback chain of preference keys and forwards the first
 * stored string, or null if no key holds one.
 */
package app.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class CascadingStringFlow(
    private val source: Flow<*>,
    private val preferences: YayPreferences,
    private val keys: Array<String>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect {
            // First key with a stored value wins; later keys are not read.
            val value = keys.asSequence().mapNotNull { key -> preferences.sharedPreferences.getString(key, null) }
                    .firstOrNull()
            // Null is passed on too, so collectors learn when every key is empty.
            collector.emit(value)
        }
    }
}

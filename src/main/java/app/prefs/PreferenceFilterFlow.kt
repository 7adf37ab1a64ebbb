/*
 * Narrows a stream of changed preference keys to the given keys.
 */
package app.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class PreferenceFilterFlow(
    private val source: Flow<String?>,
    private val keys: Array<String>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) =
        source.collect { key ->
            if (key in keys || key == null){
                // A null key passes as well, whatever keys holds.
                collector.emit(key)
            }
        }
}

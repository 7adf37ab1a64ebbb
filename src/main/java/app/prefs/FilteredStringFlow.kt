/*
 * Narrows a key-change flow, such as YayPreferences.preferenceChanges, to one key: each collect
 * wraps the collector in a fresh FilteredStringFlowCollector that drops every other non-null
 * value.
 */
package app.prefs

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream values that equal [key] or are null.
 */
class FilteredStringFlow(
    private val upstream: Flow<String?>,
    private val key: String?
) : Flow<String?> {

    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(FilteredStringFlowCollector(key, collector))
    }

    class FilteredStringFlowCollector(
        private val key: String?,
        private val downstream: FlowCollector<String?>
    ) : FlowCollector<String?> {

        /**
         * A null value always passes; when key itself is null, only nulls get through.
         */
        override suspend fun emit(value: String?) {
            if (value == key || value == null) {
                downstream.emit(value)
            }
        }
    }
}

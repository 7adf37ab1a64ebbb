package app.prefs

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an initial cascading load event for [keys] to the collector.
 */
suspend fun FlowCollector<String?>.emitInitialLoad(keys: Array<String>) = emit("${keys.contentToString()}: initial_load")

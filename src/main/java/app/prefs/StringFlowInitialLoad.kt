package app.prefs

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an initial load event for [key] to the collector.
 */
suspend fun FlowCollector<String?>.emitInitialLoad(key: String) = emit("$key: initial_load")

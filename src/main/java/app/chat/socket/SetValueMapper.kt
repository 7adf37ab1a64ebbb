/*
 * Selects the set stored under key in a map, or an empty set if the key is absent.
 */
package app.chat.socket

class SetValueMapper<I, O>(val key: String) : androidx.arch.core.util.Function<Map<String, Set<O>>, Set<O>> {

    override fun apply(map: Map<String, Set<O>>): Set<O> {
        return map[key] ?: emptySet()
    }
}

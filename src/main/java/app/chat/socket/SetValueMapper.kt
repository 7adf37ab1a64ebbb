package app.chat.socket

class SetValueMapper<I, O>(val key: String) : o.c.a.c.a_2<Map<String, Set<O>>, Set<O>> {

    /**
     * A missing key yields an empty set, never null.
     */
    override fun apply(map: Map<String, Set<O>>): Set<O> {
        return map[key] ?: emptySet()
    }
}

/*
 * Turns a map of presences keyed by user name into a list that holds the given user's presence, or
 * nothing.
 */
package app.chat.list

import app.calls.data.UserPresence
import app.chat.group.UserInfo

class PresenceMapper<I, O>(private val presenceRepository: UserInfo) : androidx.arch.core.util.Function<I, O> {

        override fun apply( input: I): O {
            val ps: Map<String, UserPresence> = input as Map<String, UserPresence>
            // Keys must be lowercase to match, and a null userName looks up the null key.
            val presence = ps[presenceRepository.userName?.lowercase()]
            return if (presence !=null) {
                listOf(presence) as O
            } else {
                emptyList<UserPresence>() as O
            }
        }
}

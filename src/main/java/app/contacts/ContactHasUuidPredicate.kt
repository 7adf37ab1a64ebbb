/*
 * Rx filter that passes only profiles whose uuid is non-null.
 */
package app.contacts

import app.api.dto.UserProfile
import io.reactivex.functions.Predicate

object ContactHasUuidPredicate : Predicate<UserProfile> {

    override fun test(profile: UserProfile): Boolean {
        return profile.uuid != null
    }
}

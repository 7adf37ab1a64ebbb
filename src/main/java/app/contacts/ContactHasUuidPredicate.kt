package app.contacts

import app.api.dto.UserProfile
import s.a.x.h

object ContactHasUuidPredicate : h<UserProfile> {

    /**
     * Passes only profiles that carry a uuid; all others are filtered out.
     */
    override fun test(profile: UserProfile): Boolean {
        return profile.uuid != null
    }
}

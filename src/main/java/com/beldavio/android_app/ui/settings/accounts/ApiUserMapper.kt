/*
 * Adapts a nullable ApiUser to a User through its toSipAccount() as a java Function, so streams
 * can map server users; null input throws.
 */
package com.beldavio.android_app.ui.settings.accounts

import app.calls.data.User
import com.beldavio.android_app.yaypi.models.ApiUser
import java.util.function.Function

object ApiUserMapper : Function<ApiUser?, User> {
    override fun apply(apiUser: ApiUser?): User {
        return apiUser!!.toSipAccount()
    }
}

/*
 * Takes a login ApiResponse whose result must be an AccountInfo, builds a User from it and passes
 * that User to the fragment's completeLogin. Any other type throws ClassCastException.
 */
package app.account.activation

import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import com.beldavio.android_app.ui.activation.AccountLoginFragment
import io.reactivex.functions.Consumer

class AccountLoginConsumer<T>(
    val fragment: AccountLoginFragment
) : Consumer<T> {
    override fun accept(
        t: T
    ) {
        val mUser = (t as ApiResponse<*>).result as AccountInfo
        fragment.completeLogin(
            mUser.buildUser()
        )
    }
}

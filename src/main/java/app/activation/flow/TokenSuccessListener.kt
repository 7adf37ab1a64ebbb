/*
 * Hands the token from a successful Firebase task straight to the waiting Single's emitter.
 */
package app.activation.flow

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.SingleEmitter

internal class TokenSuccessListener(
    private val emitter: SingleEmitter<String>
) : OnSuccessListener<String> {

    override fun onSuccess(result: String) {
        emitter.onSuccess(result)
    }
}

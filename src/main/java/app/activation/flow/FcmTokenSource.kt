/*
 * Supplies a String to a Single. A stored account token is emitted at once; otherwise the Firebase
 * Messaging token task is started, and the two listener classes forward its result or failure to
 * the emitter.
 */
package app.activation.flow

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class FcmTokenSource(
    private val dependencies: PairingDependencies
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        // onSuccess returns Unit, which is non-null, so the run branch executes only when no token
        // is stored.
        dependencies.preferences.accountToken?.let {
            emitter.onSuccess(it)
        } ?: run {
            val fcmTokenTask = FirebaseMessaging.getInstance().token
            fcmTokenTask.addOnSuccessListener(TokenSuccessListener(emitter))
            fcmTokenTask.addOnFailureListener(TokenFailureListener(emitter))
        }
    }
}

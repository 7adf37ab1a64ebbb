/*
 * Passes a token task failure to the Single. When tryOnError refuses it, for example after
 * disposal, the exception goes to RxJavaPlugins' global handler instead of being lost.
 */
package app.activation.flow

import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.SingleEmitter
import io.reactivex.plugins.RxJavaPlugins

internal class TokenFailureListener(
    private val emitter: SingleEmitter<String>
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        if (!emitter.tryOnError(exception)) {
            RxJavaPlugins.onError(exception)
        }
    }
}

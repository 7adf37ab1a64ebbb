/*
 * Holds a 59-second countdown that starts as soon as the view model is built. It publishes the
 * whole seconds left and cancels the timer when cleared.
 */
package app.account.activation

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ResendCountdownViewModel : ViewModel() {
    @JvmField
    val secondsLeft = MutableLiveData<Int>()
    val timer = object : CountDownTimer(59000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Division truncates, e.g. 58,999 ms gives 58; onFinish posts 0. setValue runs on the
            // looper of the thread that built the timer.
            val seconds = millisUntilFinished.toInt() / 1000
            secondsLeft.setValue(seconds)
        }

        override fun onFinish() {
            secondsLeft.setValue(0)
        }
    }.start()

    override fun onCleared() {
        timer.cancel()
    }
}

/*
 * Holds a 59-second countdown that is not started here, so a caller must call timer.start(). After
 * that, ticks receives the whole seconds left and then 0.
 */
package app.account.activation

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ResendTimerViewModel : ViewModel() {
    @JvmField
    val secondsLeft = MutableLiveData<Int>()
    @JvmField
    val ticks = MutableLiveData<Int>()
    @JvmField
    val timer = object : CountDownTimer(59000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Truncates to whole seconds, e.g. 30,500 ms left gives 30.
            val seconds = millisUntilFinished.toInt() / 1000
            ticks.setValue(seconds)
        }

        override fun onFinish() {
            ticks.setValue(0)
        }
    }

    /**
     * Cancelling on clear stops tick callbacks once the view model is gone.
     */
    override fun onCleared() {
        timer.cancel()
    }
}

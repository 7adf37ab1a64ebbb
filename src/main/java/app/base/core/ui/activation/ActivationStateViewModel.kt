package app.base.core.ui.activation

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state of the phone activation: the last status AppVerifyService broadcast
 * (20 sending, 30 waiting for the code, 50 SMS received, 70 checking, 80 check failed, 90 done,
 * 95 stopped) and the seconds left until the code may be sent again.
 */
class ActivationStateViewModel : ViewModel() {
    val state = MutableLiveData<Int>()
    val resendCountdown = MutableLiveData<Int>()

    /**
     * Runs for 59 s from each code sent; onFinish posts 0, which enables resending.
     */
    private val timer = object : CountDownTimer(59000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            resendCountdown.value = millisUntilFinished.toInt() / 1000
        }

        override fun onFinish() {
            resendCountdown.value = 0
        }
    }

    /**
     * Called on the main thread for each status broadcast; a sent code (30) restarts the countdown.
     */
    fun onStatusChanged(status: Int) {
        state.value = status
        if (status == 30) {
            timer.cancel()
            timer.start()
        }
    }

    override fun onCleared() {
        timer.cancel()
    }
}

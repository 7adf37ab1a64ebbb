/*
 * Confirm button handler for the device reset dialog. It starts DeviceResetViewModel.resetApp on
 * the main dispatcher.
 */
package app.settings.dialog

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.beldavio.android_app.ui.settings.DeviceResetActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceResetConfirmListener(
    private val activity: DeviceResetActivity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val viewModel = activity.viewModel
        // viewModelScope ties the reset to the view model's lifetime, so dismissing the dialog
        // does not cancel it.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.resetApp()
        }
    }
}

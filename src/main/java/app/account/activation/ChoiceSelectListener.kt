/*
 * Maps a tap in a label list dialog to a value: the tapped label is looked up in valuesByLabel.
 */
package app.account.activation

import android.content.DialogInterface
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment
import java.util.SortedMap

class ChoiceSelectListener(val fragment: ActivationChoiceFragment,
                           val items: Array<CharSequence>,
                           val valuesByLabel: SortedMap<String, String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val selectedDisplayValue = items[which].toString()
        // A label missing from the map yields null, which is passed on as is; items and map keys
        // must match as strings.
        fragment.updateCountryDisplay(valuesByLabel[selectedDisplayValue])
    }
}

/*
 * Forwards a click to the fragment's launchInLifecycleScope for index 0 or 1; any other index
 * makes onClick throw a NullPointerException.
 */
package app.chat.list

import android.view.View

class FragmentClickListener(
    private val index: Int,
    private val fragment: ChatOverviewFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                fragment.launchInLifecycleScope()
            }
            1 -> {
                fragment.launchInLifecycleScope()
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}

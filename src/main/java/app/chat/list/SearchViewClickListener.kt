/*
 * Clicking the view expands the given SearchView by setting it to not iconified.
 */
package app.chat.list

import android.view.View
import androidx.appcompat.widget.SearchView

class SearchViewClickListener(
    private val searchView: SearchView
) : View.OnClickListener {

    override fun onClick(view: View) {
        searchView.setIconified(false)
    }
}

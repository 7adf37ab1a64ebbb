package app.main.core.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.di.core.SearchViewModel
import app.di.core.SearchViewModelFactory
import app.ui.BaseFragment
import com.beldavio.android_app.R
import javax.inject.Inject

/**
 * The search screen: follows the search text that the activity-scoped SearchViewModel holds.
 */
class SearchFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: SearchViewModelFactory

    private lateinit var viewModel: SearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SearchViewModel::class.java)
        val query = view.findViewById<TextView>(R.id.search_query)
        viewModel.searchText.observe(viewLifecycleOwner) { text -> query.text = text }
    }
}

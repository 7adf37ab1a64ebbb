package app.main.core.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.Contact2
import app.calls.data.Status2
import app.contacts.ContactsRecyclerAdapter
import app.contacts.ContactsViewModel
import app.contacts.ContactsViewModelFactory
import app.di.core.SearchViewModel
import app.di.core.SearchViewModelFactory
import app.ui.BaseFragment
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import javax.inject.Inject

/**
 * The search screen: the contacts that match the search text of the activity-scoped
 * SearchViewModel, searched again as the text changes; a click opens the contact.
 */
class SearchFragment : BaseFragment(), ContactsRecyclerAdapter.ContactClickListener {

    @Inject
    lateinit var viewModelFactory: SearchViewModelFactory

    @Inject
    lateinit var contactsViewModelFactory: ContactsViewModelFactory

    private lateinit var viewModel: SearchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SearchViewModel::class.java)
        // The contacts tab's view model: its query filters the server contacts by name or
        // extension and searches the phone's contacts by name.
        val contactsViewModel = ViewModelProvider(requireActivity(), contactsViewModelFactory).get(ContactsViewModel::class.java)
        val adapter = ContactsRecyclerAdapter(requireContext(), this)
        val list = view.findViewById<RecyclerView>(R.id.search_results)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.findViewById<TextView>(R.id.search_empty)
        viewModel.searchText.observe(viewLifecycleOwner) { text ->
            if (contactsViewModel.queryString.value != text) contactsViewModel.queryString.value = text ?: ""
        }
        contactsViewModel.mergedContacts.observe(viewLifecycleOwner) { resource ->
            val contacts = resource.data.orEmpty()
            adapter.setContacts(contacts)
            empty.visibility = if (resource.source != Status2.LOADING && contacts.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The chat icon opens the contact and starts the chat there; anything else opens the contact. */
    override fun onContactClick(view: View?, viewType: Int, contact: Contact2?) {
        contact ?: return
        ContactViewActivity.start(requireContext(), contact, view?.id == R.id.iv_chat)
    }
}

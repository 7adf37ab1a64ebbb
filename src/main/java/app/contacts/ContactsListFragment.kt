/*
 * Shows one contact list in a RecyclerView. onCreateView inflates the binding and obtains the
 * shared view model through the parent overview's factory. onViewCreated picks the source by the
 * tab argument and observes it along with presence and the current user, and each observer pushes
 * its data into the adapter.
 */
package app.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.calls.data.Contact2
import app.calls.data.Resource
import app.calls.data.Status2
import app.ui.binding.RecyclerFragmentBinding
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.contacts.ContactViewActivity

/**
 * One tab of ContactsOverviewFragment. Argument "contact_view_id": 0 lists all contacts (phone
 * contacts too, unless the internal-only preference is set), 1 only the contacts on the platform.
 * Shares the activity-scoped ContactsViewModel with the overview.
 */
class ContactsListFragment : Fragment(), ContactsRecyclerAdapter.ContactClickListener {

    private var binding: RecyclerFragmentBinding? = null
    private lateinit var viewModel: ContactsViewModel
    private lateinit var adapter: ContactsRecyclerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        // requireParentFragment throws if this fragment is not nested, and the cast throws unless
        // the parent is a ContactsOverviewFragment, whose factory builds the view model.
        val overview = requireParentFragment() as ContactsOverviewFragment
        // Scoping to the activity rather than this fragment returns the instance the overview
        // already uses.
        viewModel = ViewModelProvider(requireActivity(), overview.viewModelFactory)
            .get(ContactsViewModel::class.java)
        adapter = ContactsRecyclerAdapter(requireContext(), this)
        binding!!.list.layoutManager = LinearLayoutManager(requireContext())
        binding!!.list.adapter = adapter
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val contacts: LiveData<Resource<List<Contact2>>> =
            if (requireArguments().getInt("contact_view_id", 0) == 1) {
                Transformations.map(viewModel.mergedContacts, ContactsFilter(true))
            } else {
                viewModel.invitedContacts
            }
        contacts.observe(viewLifecycleOwner) { resource ->
            val binding = binding ?: return@observe
            val list = resource.data.orEmpty()
            adapter.setContacts(list)
            // LOADING with an empty list shows only the spinner, a finished load with no contacts
            // shows only the empty text, and any non-empty list hides both.
            binding.loadingIndicator.visibility =
                if (resource.source == Status2.LOADING && list.isEmpty()) View.VISIBLE else View.GONE
            binding.emptyText.visibility =
                if (resource.source != Status2.LOADING && list.isEmpty()) View.VISIBLE else View.GONE
            binding.emptyText.setText(R.string.contacts_empty)
        }
        viewModel.presenceMap.observe(viewLifecycleOwner) { presences ->
            adapter.setUserPresence2(presences)
        }
        viewModel.currentUser.observe(viewLifecycleOwner) { user ->
            val chatVisible = user.data?.chatEnabled == true
            // Comparing first skips a full rebind when chat visibility is unchanged; a null user
            // or null data counts as chat hidden.
            if (adapter.chatVisible != chatVisible) {
                adapter.chatVisible = chatVisible
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The chat icon opens the contact and starts the chat there; anything else opens the contact. */
    override fun onContactClick(view: View?, viewType: Int, contact: Contact2?) {
        contact ?: return
        ContactViewActivity.start(requireContext(), contact, view?.id == R.id.iv_chat)
    }
}

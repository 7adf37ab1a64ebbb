package app.main.core.ui.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.calls.data.TypedNumber
import app.contacts.ContactNumberAdapter
import app.contacts.ContactViewModel
import app.contacts.ContactsViewModelFactory
import app.ui.binding.RecyclerFragmentBinding
import com.beldavio.android_app.calls.CallService
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * The numbers of the contact shown by ContactViewActivity, with the presence icon on the extension
 * row. Tapping a number calls it.
 */
class ContactInfoFragment : DaggerFragment(), ContactNumberAdapter.OnNumberClickListener {

    @Inject
    lateinit var viewModelFactory: ContactsViewModelFactory
    private var binding: RecyclerFragmentBinding? = null
    private lateinit var adapter: ContactNumberAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        adapter = ContactNumberAdapter(requireContext(), this)
        binding!!.list.layoutManager = LinearLayoutManager(requireContext())
        binding!!.list.adapter = adapter
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shared with ContactViewActivity, which fills it.
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ContactViewModel::class.java)
        viewModel.contactsList.observe(viewLifecycleOwner) { numbers ->
            adapter.numbers = numbers
            adapter.notifyDataSetChanged()
        }
        viewModel.statusLiveData.observe(viewLifecycleOwner) { presence ->
            adapter.statusSource = presence
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onNumberClick(v: View, position: Int, number: TypedNumber) {
        CallService.startOutboundCall(requireContext(), number.number)
    }
}

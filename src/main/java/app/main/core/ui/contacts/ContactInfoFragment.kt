package app.main.core.ui.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.TypedNumber
import app.contacts.ContactNumberAdapter
import app.contacts.ContactViewModel
import app.contacts.ContactsViewModelFactory
import app.inject.presenter.ShortCodeAdapter
import app.ui.binding.RecyclerFragmentBinding
import com.beldavio.android_app.R
import com.beldavio.android_app.calls.CallService
import dagger.android.support.DaggerFragment
import java.util.Locale
import javax.inject.Inject

/**
 * The numbers of the contact shown by ContactViewActivity, with the presence icon on the extension
 * row. Tapping a number calls it. Below them, the active user's short codes for what the user may do
 * on this contact's extension (pickup, listen, whisper, barge); tapping one calls "*" + code + extension.
 */
class ContactInfoFragment : DaggerFragment(), ContactNumberAdapter.OnNumberClickListener, ShortCodeAdapter.ShortCodeClickListener {

    @Inject
    lateinit var viewModelFactory: ContactsViewModelFactory
    private var binding: RecyclerFragmentBinding? = null
    private lateinit var adapter: ContactNumberAdapter
    private lateinit var shortCodeAdapter: ShortCodeAdapter
    private lateinit var viewModel: ContactViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)
        adapter = ContactNumberAdapter(requireContext(), this)
        binding!!.list.layoutManager = LinearLayoutManager(requireContext())
        binding!!.list.adapter = adapter
        shortCodeAdapter = ShortCodeAdapter(requireContext(), this)
        val shortCodes = RecyclerView(requireContext())
        shortCodes.id = R.id.short_codes_list
        shortCodes.layoutManager = LinearLayoutManager(requireContext())
        shortCodes.adapter = shortCodeAdapter
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        // The few numbers take their height, the short codes the rest.
        root.addView(binding!!.root)
        root.addView(shortCodes, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shared with ContactViewActivity, which fills it.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ContactViewModel::class.java)
        viewModel.contactsList.observe(viewLifecycleOwner) { numbers ->
            adapter.numbers = numbers
            adapter.notifyDataSetChanged()
        }
        viewModel.statusLiveData.observe(viewLifecycleOwner) { presence ->
            adapter.statusSource = presence
            adapter.notifyDataSetChanged()
        }
        viewModel.shortCodesLiveData.observe(viewLifecycleOwner) { showShortCodes() }
        viewModel.userLiveData.observe(viewLifecycleOwner) { showShortCodes() }
        viewModel.contactResult.observe(viewLifecycleOwner) { showShortCodes() }
    }

    /**
     * The short codes whose feature the active user may use on this contact's extension. Contact2
     * keeps be_picked_up, be_listened, be_whispered and be_barged in starred, deleted, favorite and
     * hidden (see ContactStore); other features are not contact actions.
     */
    private fun showShortCodes() {
        val user = viewModel.userLiveData.value?.data
        val contact = viewModel.contactResult.value
        val allowed = if (user == null || contact?.rawVersion == null) emptyMap() else mapOf(
                "pickup" to (user.pickup && contact.starred), "listen" to (user.listen && contact.deleted),
                "whisper" to (user.whisper && contact.favorite), "barge" to (user.barge && contact.hidden))
        shortCodeAdapter.items = viewModel.shortCodesLiveData.value?.data
                ?.filter { allowed[it.getFeatureValue("feature", null)?.lowercase(Locale.ROOT)] == true }
        shortCodeAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onNumberClick(v: View, position: Int, number: TypedNumber) {
        CallService.startOutboundCall(requireContext(), number.number)
    }

    override fun onItemClick(view: View, index: Int, shortCode: String) {
        CallService.startOutboundCall(requireContext(), "*" + shortCode + viewModel.contactResult.value?.rawVersion)
    }
}

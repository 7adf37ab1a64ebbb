/*
 * Shows the active user's call history from CallHistoryViewModel in a list and places an outbound
 * call when a row's redial button is tapped. The view model is scoped to the activity, so it
 * outlives this fragment's view. The first list is applied with a full refresh, and each later
 * list is diffed against the adapter's current items before those items are replaced. A loading
 * indicator shows until the first list arrives, after which either the list or the empty text is
 * visible.
 */
package app.calls.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.calls.data.CallHistory
import app.ui.binding.RecyclerFragmentBinding
import app.util.CallUtils
import com.beldavio.android_app.R
import com.beldavio.android_app.calls.CallService
import javax.inject.Inject

class CallHistoryFragment : BaseFragment(), CallHistoryAdapter.OnCallClickListener {
  @Inject
  lateinit var viewModelFactory: RecentsViewModelFactory

  /**
   * Null between onDestroyView and the next onCreateView, so the destroyed view is not kept.
   */
  private var binding: RecyclerFragmentBinding? = null
  private lateinit var adapter: CallHistoryAdapter

  override fun onCallClick(view: View, position: Int, call: CallHistory) {
    // Checks the view id and the number again, so only redial taps on non-anonymous entries place
    // a call.
    if (view.id == R.id.iv_redial && !CallUtils.isAnonymous(call.number)) {
      CallService.startOutboundCall(requireContext(), call.number)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = RecyclerFragmentBinding.inflate(inflater, container, false)

    adapter = CallHistoryAdapter(requireContext(), this)
    binding!!.list.adapter = adapter
    binding!!.list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    binding!!.list.visibility = View.GONE
    binding!!.loadingIndicator.visibility = View.VISIBLE
    binding!!.emptyText.visibility = View.GONE

    val viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[CallHistoryViewModel::class.java]
    // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
    // binding!! calls below run only while the view exists.
    viewModel.calls.observe(viewLifecycleOwner, Observer { calls ->
      calls?.also {

        // A null items list means nothing has been shown yet, and diffing at that point would
        // throw in CallDiffCallback.
        val first = adapter.items == null
        if (first) {
          adapter.items = it
          adapter.notifyDataSetChanged()
        } else {
          // The diff is calculated while adapter.items still holds the old list, because
          // CallDiffCallback reads it from there. Assigning the new list first would compare that
          // list with itself.
          val diffCb = CallDiffCallback(adapter, it)
          val diffRes = DiffUtil.calculateDiff(diffCb)
          adapter.items = it
          diffRes.dispatchUpdatesTo(adapter)
        }

        // An empty list hides both the list and the loading indicator and shows the no-history
        // text.
        if (it.isEmpty()) {
          binding!!.list.visibility = View.GONE
          binding!!.loadingIndicator.visibility = View.GONE
          binding!!.emptyText.visibility = View.VISIBLE
          binding!!.emptyText.setText(R.string.no_call_history)
        } else {
          binding!!.loadingIndicator.visibility = View.GONE
          binding!!.list.visibility = View.VISIBLE
          binding!!.emptyText.visibility = View.GONE
        }
      }
    })

    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
}

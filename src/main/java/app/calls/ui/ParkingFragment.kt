/*
 * Shows the current parking slot list, with a loading indicator until the first data arrives from
 * an activity-scoped `ParkingViewModel`. The first emission fills the adapter and refreshes it
 * fully. Each later emission builds a `SlotDiffCallback` against the adapter's current list,
 * computes the diff, and only then replaces the list and dispatches the changes. Tapping an
 * occupied slot dials its short code.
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
import app.calls.data.ParkingSlot
import app.ui.binding.RecyclerFragmentBinding
import com.beldavio.android_app.calls.CallService
import dagger.android.support.DaggerFragment

/**
 * Show the current call parking slot assignments
 */
class ParkingFragment : DaggerFragment(), ParkingSlotAdapter.ParkingSlotClickListener {

    private var binding: RecyclerFragmentBinding? = null
    private var adapter: ParkingSlotAdapter? = null

    /**
     * Must be assigned before `onCreateView` runs. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: RecentsViewModelFactory

    // ===========================================================
    // Fragment methods
    // ===========================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerFragmentBinding.inflate(inflater, container, false)

        // Initialize views
        adapter = ParkingSlotAdapter(requireContext(), this)
        binding!!.list.adapter = adapter
        binding!!.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The list stays hidden behind the loading indicator until the first emission swaps their
        // visibility.
        binding!!.list.visibility = View.GONE
        binding!!.loadingIndicator.visibility = View.VISIBLE

        // View model
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ParkingViewModel::class.java)
        // Using `viewLifecycleOwner` stops delivery at `onDestroyView`, when `binding` becomes
        // null.
        viewModel.slots.observe(viewLifecycleOwner, Observer { slots ->
            if (adapter!!.parkingSlots == null) {
                adapter!!.parkingSlots = ArrayList(slots)
                adapter!!.notifyDataSetChanged()
            } else {
                // The diff must be computed before `parkingSlots` is replaced, because the
                // callback reads the old list from the adapter. Reversing the order would compare
                // the new list with itself.
                val diffCallback = SlotDiffCallback(adapter!!, slots)
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                // A copy, so later changes to the emitted list cannot alter the adapter's list
                // behind DiffUtil's back.
                adapter!!.parkingSlots = ArrayList(slots)
                diffResult.dispatchUpdatesTo(adapter!!)
            }
            binding!!.list.visibility = View.VISIBLE
            binding!!.loadingIndicator.visibility = View.GONE
        })
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view.
        binding = null
    }

    // ===========================================================
    // ParkingSlotAdapter.ParkingSlotClickListener interface
    // ===========================================================

    override fun onSlotClick(v: View, pos: Int, slot: ParkingSlot) {
        // An open slot has nobody parked, so tapping it does nothing. An occupied slot is picked
        // up by dialling its short code.
        if (!slot.isOpen) {
            CallService.startOutboundCall(requireContext(), slot.shortCode)
        }
    }
}

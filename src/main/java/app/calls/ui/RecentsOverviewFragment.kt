/*
 * Hosts the recents screen: a toolbar, a two-tab pager for all calls and parked calls, and a menu
 * to clear history or open the device call log. The view binding lives from onCreateView to
 * onDestroyView, and the other callbacks reach the views through it. The CallHistoryViewModel is
 * fetched from the activity with the injected factory, so it outlives this fragment's view.
 * Opening the call log goes through a permission request, and a granted result re-enters
 * requestCallLogPermission.
 */
package app.calls.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.ui.binding.OverviewViewPagerBinding
import app.util.AppLog
import app.util.PermissionUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import dagger.android.support.DaggerFragment
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.recents.CallLogActivity
import kotlinx.coroutines.launch
import java.util.Objects
import javax.inject.Inject

class RecentsOverviewFragment : DaggerFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! uses below assume a call between
     * those two points.
     */
    private var binding: OverviewViewPagerBinding? = null

    @Inject
    lateinit var viewModelFactory: RecentsViewModelFactory


    /**
     * Assigned in onCreateView; the clear-history action relies on that having run before the menu
     * is used.
     */
    lateinit var viewModel: CallHistoryViewModel

    fun requestCallLogPermission() {
        val message: String = getString(R.string.permission_required_call_log)
        // CallLogActivity is started only when the helper returns true; a granted request is
        // handled again in onRequestPermissionsResult.
        if (PermissionUtils.requestPermissionsForFragment(
                this,
                REQUEST_CALL_LOG,
                message,
                Manifest.permission.READ_CALL_LOG
            )
        ) {
            val context = requireContext()
            context.startActivity(Intent(context, CallLogActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.recents, menu)

        // The listener only logs and returns true, so the item expands and collapses as usual.
        menu.findItem(R.id.action_clear_history).setOnActionExpandListener(
           ActionExpandLogger() )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OverviewViewPagerBinding.inflate(inflater, container, false)

        val adapter: RecentsPagerAdapter = RecentsPagerAdapter(childFragmentManager)
        val viewPager: ViewPager = binding!!.viewPager
        viewPager.setAdapter(adapter)

        val tabLayout: TabLayout = binding!!.tabs
        tabLayout.setupWithViewPager(binding!!.viewPager)

        // Scoped to the activity rather than the fragment, so the same instance survives when this
        // fragment's view is recreated.
        viewModel = ViewModelProvider(requireActivity(),viewModelFactory).get(CallHistoryViewModel::class.java)

        return binding!!.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CALL_LOG) {
            val SUCCESS: Int = PackageManager.PERMISSION_GRANTED
            val first: Int? = grantResults.firstOrNull()
            // An empty result array, as when the request is interrupted, gives null, and
            // Objects.equals then returns false, so nothing happens. A grant calls
            // requestCallLogPermission again to reach the activity.
            if (Objects.equals(first,SUCCESS)) {
                requestCallLogPermission()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as AppCompatActivity

        // Installs this fragment's toolbar as the activity's action bar, where the recents menu is
        // shown.
        activity.setSupportActionBar(binding!!.toolbar)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId: Int = item.getItemId()
        return if (itemId == R.id.action_clear_history) {
            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
            dialogBuilder.setMessage(R.string.clear_history_confirm)
            // The delete runs in the ViewModel's scope, so it continues after the dialog and this
            // fragment are gone and stops only when the ViewModel is cleared.
            dialogBuilder.setPositiveButton(R.string.clear) { _, _ ->
                viewModel.viewModelScope.launch {
                    viewModel.deleteHistory()
                }
            }
            dialogBuilder.setNegativeButton(R.string.cancel, DialogCancelListener)
            dialogBuilder.show()

            true
        } else if (itemId == R.id.action_phone_history) {
            requestCallLogPermission()
            true
        } else {
            false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val extras: Bundle? = arguments
        if (extras != null) {
            // The default of -1 means no tab was requested; 0 selects all calls and 1 the parked
            // tab.
            val tab: Int = extras.getInt("tab", -1)
            if (tab >= 0) {
                val vp: ViewPager = binding!!.viewPager
                vp.setCurrentItem(tab)
            }
        }
    }

    private inner class RecentsPagerAdapter internal constructor(
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, 1 /* BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT */) {
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.recents_title_all)
                1 -> getString(R.string.recents_title_parked)
                else -> null
            }
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // FragmentPagerAdapter calls this only when no fragment is already attached for
                // the position; otherwise it reuses the existing instance.
                0 -> CallHistoryFragment()
                1 -> ParkingFragment()
                else -> throw IllegalStateException("Unexpected position $position")
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    internal class ActionExpandLogger : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            AppLog.log(Log.DEBUG, "RecentsOverviewFragment", "onMenuItemActionExpand")
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            AppLog.log(Log.DEBUG, "RecentsOverviewFragment", "onMenuItemActionCollapse")
            return true
        }
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to tell this request apart from
         * others.
         */
        private const val REQUEST_CALL_LOG = 3

        /**
         * Shared, stateless listener for the negative button; cancelling closes the dialog without
         * deleting anything.
         */
        private val DialogCancelListener: DialogInterface.OnClickListener =
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                }
            }
    }
}

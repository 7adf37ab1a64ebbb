/*
 * Lists the device's system call log, loaded through a CursorLoader when READ_CALL_LOG is granted.
 * The loader hands each cursor to onLoadFinished, which gives it to the adapter and reveals the
 * list. onLoaderReset drops the cursor when the loader's data goes away. Without the permission no
 * loader starts and the layout stays as inflated. Row taps reach onItemClick, which does nothing.
 */
package app.calls.ui

import android.Manifest
import android.database.Cursor
import android.os.Bundle
import android.provider.CallLog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerFragmentBinding
import app.util.AppLog
import app.util.PermissionUtils

class CallLogFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>, CallLogAdapter.CallLogClickListener {
  /**
   * Cleared in onDestroyView, and onLoadFinished checks it before touching any views.
   */
  private var binding: RecyclerFragmentBinding? = null
  private lateinit var adapter: CallLogAdapter

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = RecyclerFragmentBinding.inflate(inflater, container, false)

    adapter = CallLogAdapter(requireContext(), this)
    binding!!.list.adapter = adapter
    binding!!.list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    if (PermissionUtils.hasPermissions(requireContext(), Manifest.permission.READ_CALL_LOG)) {
      binding!!.list.visibility = View.GONE
      binding!!.loadingIndicator.visibility = View.VISIBLE
      // The loader manager is owned by the fragment rather than its view, so a recreated view
      // reuses the existing loader and receives its last cursor without a new query.
      LoaderManager.getInstance(this).initLoader(LOADER_SYSTEM_CALL_LOG, null, this)
    }

    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
    // Only LOADER_SYSTEM_CALL_LOG is handled, and any other id throws.
    when (id) {
      LOADER_SYSTEM_CALL_LOG -> {
        val targetUri = CallLog.Calls.CONTENT_URI
        // Null projection and selection return every column of every call-log row, sorted by the
        // provider's default order.
        return CursorLoader(requireContext(), targetUri, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER)
      }
      else -> throw RuntimeException("Loader Not Implemented: $id")
    }
  }

  override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
    AppLog.log(Log.DEBUG, TAG, "onLoadFinished(): lifecycleState=" + lifecycle.currentState)
    // The adapter is updated whatever the view state is, so the data is ready whenever the list is
    // shown.
    adapter.cursor = cursor
    adapter.notifyDataSetChanged()

    if (binding != null) {
      // Views are revealed only at STARTED or later. A cursor that arrives earlier updates the
      // adapter but leaves the loading indicator showing.
      if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        binding!!.list.scrollToPosition(0)
        binding!!.loadingIndicator.visibility = View.GONE
        binding!!.list.visibility = View.VISIBLE
      }
    }
  }

  override fun onLoaderReset(loader: Loader<Cursor>) {
    // The adapter's reference is dropped because the loader is about to release the old cursor.
    adapter.cursor = null
    adapter.notifyDataSetChanged()
  }

  override fun onItemClick(view: View, position: Int) {}

  companion object {
    private val TAG = "CallLogFragment"

    private val LOADER_SYSTEM_CALL_LOG = 2
  }
}

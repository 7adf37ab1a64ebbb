/*
 * Checks runtime permissions through EasyPermissions and, when any are missing, starts a request
 * with a rationale dialog that uses the platform OK and Cancel labels. The activity and fragment
 * variants differ only in where the request is hosted. Both return true only when every permission
 * is already granted; false means a request was started and its outcome is not yet known.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import pub.devrel.easypermissions.helper.PermissionHelper

/**
 * Utility methods for permissions.
 */
object PermissionUtils {

/**
 * Returns true without showing anything when all permissions are held; otherwise it requests them
 * and returns false, so callers must not go on when false is returned.
 */
fun requestPermissions(
        activity: Activity,
        requestCode: Int,
        rationale: String,
        vararg permissions: String): Boolean {
    return if (hasPermissions(activity, *permissions)) {
        true  // already granted
    } else {
        // Request permissions
        val helper = PermissionHelper.newInstance(activity)
        val positiveButtonText = helper.context.getString(android.R.string.ok)
        val negativeButtonText = helper.context.getString(android.R.string.cancel)
        EasyPermissions.requestPermissions(PermissionRequest.Builder(activity, requestCode, *permissions)
                .setRationale(rationale).setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText).setTheme(-1).build())
        false
    }
}

fun requestPermissionsForFragment(
        fragment: Fragment,
        requestCode: Int,
        rationale: String,
        vararg permissions: String): Boolean {
    // requireContext throws if the fragment is not attached, so call this only while it is.
    return if (hasPermissions(fragment.requireContext(), *permissions)) {
        true  // already granted
    } else {
        // Request permissions
        val helper = PermissionHelper.newInstance(fragment)
        val positiveButtonText = helper.context.getString(android.R.string.ok)
        val negativeButtonText = helper.context.getString(android.R.string.cancel)
        EasyPermissions.requestPermissions(PermissionRequest.Builder(fragment, requestCode, *permissions)
                .setRationale(rationale).setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText).setTheme(-1).build())
        false
    }
}

/**
 * JvmStatic lets Java callers write PermissionUtils.hasPermissions(...) without going through
 * INSTANCE.
 */
@JvmStatic
fun hasPermissions(context: Context, vararg permissions: String): Boolean {
    return EasyPermissions.hasPermissions(context, *permissions)
}

fun hasReadContactsPermission(context: Context)
        = hasPermissions(context, Manifest.permission.READ_CONTACTS)
}

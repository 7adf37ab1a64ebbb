package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Utility methods for permissions.
 */
fun requestPermissions(
        activity: Activity,
        requestCode: Int,
        rationale: String,
        vararg permissions: String): Boolean {
    // A false result only means some permission was missing at check time; the outcome of the
    // request is not known on return.
    return if (hasPermissions(activity, *permissions)) {
        true  // already granted
    } else {
        // Request permissions
        val helper = y.a.a.j.e_2.c(activity)
        // Button labels come from the platform's android.R OK and Cancel strings, so they follow
        // the device language.
        val positiveButtonText = helper.b().getString(android.R.string.ok)
        val negativeButtonText = helper.b().getString(android.R.string.cancel)
        s.a.z.a_2.g0(y.a.a.e_2(helper, arrayOf(*permissions), requestCode, rationale,
                positiveButtonText, negativeButtonText, -1))
        false
    }
}

fun requestPermissions(
        fragment: Fragment,
        requestCode: Int,
        rationale: String,
        vararg permissions: String): Boolean {
    // requireContext throws IllegalStateException if the fragment is not attached, before any
    // check or request happens.
    return if (hasPermissions(fragment.requireContext(), *permissions)) {
        true  // already granted
    } else {
        // Request permissions
        val helper = y.a.a.j.e_2.d(fragment)
        val positiveButtonText = helper.b().getString(android.R.string.ok)
        val negativeButtonText = helper.b().getString(android.R.string.cancel)
        s.a.z.a_2.g0(y.a.a.e_2(helper, arrayOf(*permissions), requestCode, rationale,
                positiveButtonText, negativeButtonText, -1))
        false
    }
}

fun hasPermissions(context: Context, vararg permissions: String): Boolean {
    return s.a.z.a_2.P(context, *permissions)
}

fun hasReadContactsPermission(context: Context)
        = hasPermissions(context, Manifest.permission.READ_CONTACTS)

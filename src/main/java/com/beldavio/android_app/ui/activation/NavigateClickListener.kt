/*
 * Click listener that casts its stored fragment to AccountCreateFragment and navigates to login
 * when kind is 0 or 1; any other kind throws.
 */
package com.beldavio.android_app.ui.activation

import android.view.View

internal class NavigateClickListener(
  private val kind: Int,
  private val fragment: Any,
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (kind) {
      0 ->
        AccountCreateFragment.navigateToAccountLogin(fragment as AccountCreateFragment)
      1 ->
        AccountCreateFragment.navigateToAccountLogin(fragment as AccountCreateFragment)
      else ->
        throw NullPointerException()
    }
  }
}

/*
 * Loads the local users from the view model's user repository and lists them in an
 * account-selection dialog, shown on the fragment's parent fragment manager under the tag
 * "account_select". The dialog's listener handles a picked user and a null pick differently.
 * Because the function is declared suspend, it can only be called from a coroutine or another
 * suspend function.
 */
package app.chat.list

import android.content.Intent
import android.os.Bundle
import app.calls.data.User
import app.settings.dialog.AccountSelectDialogFragment
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity

suspend fun ChatOverviewFragment.showAccountSelect() =
    viewModel
        .userRepository
        .getLocalUsers()
        .let { users ->
            AccountSelectDialogFragment()
                .apply {
                    // ArrayList is used because putSerializable needs a Serializable value, and
                    // the generic List type is not one; the copy is stored under "sources".
                    arguments = (Bundle().also { args ->
                        args.putSerializable("sources", ArrayList(users))
                    })

                    // The listener is set on the instance after construction and before show, so
                    // it is in place when the dialog first appears.
                    listener = object : AccountSelectDialogFragment.Listener {
                        override fun onAccountSelected(user: User?) {
                            // A chosen user becomes the active chat account, by its uuid.
                            if (user != null) {
                                // The qualified this@showAccountSelect is needed because a plain
                                // this inside the anonymous object refers to the listener, not the
                                // fragment.
                                this@showAccountSelect.viewModel.chatRepository.preferences
                                    .setChatUserUuid(user.uuid)
                            } else {
                                // No account chosen: open the accounts screen instead
                                this@showAccountSelect.startActivity(
                                    Intent(
                                        this@showAccountSelect.requireContext(),
                                        AccountsViewActivity::class.java
                                    )
                                )
                            }
                        }
                    }
                }
                .show(this@showAccountSelect.parentFragmentManager, "account_select")
        }

package app.chat.list

import android.content.Intent
import android.os.Bundle
import app.calls.data.User
import app.settings.dialog.AccountSelectDialogFragment
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity

/**
 * Must run in a coroutine. The dialog is shown with the tag "account_select".
 */
suspend fun ChatOverviewFragment.showAccountSelect() =
    viewModel
        .userRepository
        .getLocalUsers()
        .let { users ->
            AccountSelectDialogFragment()
                .apply {
                    // Users are copied into an ArrayList because putSerializable needs a
                    // Serializable value, and ArrayList is one.
                    T0(Bundle().also { args ->
                        args.putSerializable("sources", ArrayList(users))
                    })

                    listener = object : AccountSelectDialogFragment.Listener {
                        override fun onAccountSelected(user: User?) {
                            // A chosen user switches the active account by its uuid.
                            if (user != null) {
                                this@showAccountSelect.viewModel.chatRepository.accountManager
                                    .switchUserAccount(user.uuid)
                            } else {
                                // No account chosen: open the accounts screen instead
                                this@showAccountSelect.c1(
                                    Intent(
                                        this@showAccountSelect.O0(),
                                        AccountsViewActivity::class.java
                                    )
                                )
                            }
                        }
                    }
                }
                .l1(this@showAccountSelect.C(), "account_select")
        }

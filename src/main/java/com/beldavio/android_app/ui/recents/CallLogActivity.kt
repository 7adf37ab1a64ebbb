package com.beldavio.android_app.ui.recents

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.calls.ui.CallLogFragment
import com.beldavio.android_app.R

/**
 * Hosts CallLogFragment, the phone's own call log, opened from the recents menu.
 */
class CallLogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.phone_history)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CallLogFragment())
                .commit()
        }
    }
}

/*
 * Collects a new group's name, description and private flag, and the complete menu item returns
 * them as a GroupRequest extra with RESULT_OK. Nothing is sent from here;
 * NewChatGroupMembersActivity reads the extra in its onActivityResult and creates the group.
 */
package com.beldavio.android_app.ui.chat.create

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import app.api.dto.GroupRequest
import com.beldavio.android_app.R
import dagger.android.support.DaggerAppCompatActivity

/**
 * The details of a new group: name, description and whether it is private. "Done" returns them
 * to the caller as a GroupRequest (EXTRA_GROUP_REQUEST).
 */
class NewChatGroupDetailsActivity : DaggerAppCompatActivity() {

    private lateinit var nameInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var privateCheck: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_chat_group_details)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.new_group)
        }
        // The !! fails at once if the layout lacks one of these views.
        nameInput = findViewById(R.id.et_group_name)!!
        descriptionInput = findViewById(R.id.et_group_description)!!
        privateCheck = findViewById(R.id.cb_group_private)!!
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.complete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_complete -> {
                // The name is trimmed first, so a name of only spaces, such as "   ", counts as
                // empty and shows the toast instead of returning.
                val name = nameInput.text.toString().trim()
                if (name.isEmpty()) {
                    Toast.makeText(this, R.string.group_name_required, Toast.LENGTH_SHORT).show()
                } else {
                    // The reader takes this back with getSerializableExtra and a cast, so
                    // GroupRequest has to stay Serializable.
                    val request = GroupRequest(name, descriptionInput.text.toString().trim(), privateCheck.isChecked)
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_GROUP_REQUEST, request))
                    finish()
                }
                // True in both branches, so a rejected name still consumes the click and the
                // screen stays open for correction.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val EXTRA_GROUP_REQUEST = "com.beldavio.extra.GROUP_REQUEST"
    }
}

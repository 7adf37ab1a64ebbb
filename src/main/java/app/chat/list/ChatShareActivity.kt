/*
 * Takes content shared through ACTION_SEND, lets the user pick a target chat from a spinner, and
 * opens ChatViewActivity with it. onCreate builds the view, fills the spinner from the view
 * model's searchedChats, then runs handleIntent, which onNewIntent repeats for later shares. A
 * text share goes into the message box, while a non-text share is kept as streamUri. The send menu
 * item combines selectedChat, the message text and streamUri into one intent.
 */
package app.chat.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.group.ThreadPost
import app.prefs.YayPreferences
import app.ui.binding.ActivityShareBinding
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.LaunchActivity
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class ChatShareActivity : DaggerAppCompatActivity(), AdapterView.OnItemSelectedListener {

    companion object {
        const val TAG = "ChatShareActivity"
    }

    private lateinit var binding: ActivityShareBinding

    @Inject
    lateinit var preferences: YayPreferences

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    /**
     * Null until the spinner reports a selection; sending while it is null only shows a toast.
     */
    private var selectedChat: ThreadPost? = null
    /**
     * Set for non-text shares and cleared for text ones, then passed on as the outgoing intent's
     * data.
     */
    private var streamUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        AppLog.log(Log.DEBUG, TAG, "onCreate()")
        super.onCreate(savedInstanceState)

        binding = ActivityShareBinding.inflate(layoutInflater)

        setContentView(binding.root)
        supportActionBar?.setTitle(R.string.share_with_chat)

        binding.chatSpinner.onItemSelectedListener = this

        val viewModel = ViewModelProvider(this, viewModelFactory)
            .get(ChatsViewModel::class.java).apply {
                contacts.observe(this@ChatShareActivity, ContactsObserver)
                searchedChats.observe(this@ChatShareActivity, object :
                    Observer<Resource<List<ThreadPost>>> {
                    override fun onChanged(chatsResource: Resource<List<ThreadPost>>) {
                        // Resources without data leave the current spinner adapter in place; each
                        // list that arrives gets a new ArrayAdapter, which labels items with their
                        // toString().
                        chatsResource.data?.let { chatList ->
                            val adapter = ArrayAdapter(
                                this@ChatShareActivity,
                                android.R.layout.simple_spinner_item,
                                chatList
                            )
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            binding.chatSpinner.adapter = adapter
                        }
                    }
                })
            }

        // Runs after setContentView because a text share writes into binding.messageInput.
        handleIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.send, menu)
        return true
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        AppLog.log(Log.DEBUG, TAG, "onItemSelected(): $position")
        // The spinner's adapter only ever holds ThreadPost items, so the cast holds.
        selectedChat = parent.getItemAtPosition(position) as ThreadPost
    }

    public override fun onNewIntent(intent: Intent) {
        AppLog.log(Log.DEBUG, TAG, "onNewIntent()")
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        AppLog.log(Log.DEBUG, TAG, "onNothingSelected()")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {

            // Copied to a local because selectedChat is a mutable property, which Kotlin will not
            // smart-cast after the null check.
            val chat = selectedChat
            if (chat == null) {
                Toast.makeText(this, R.string.select_chat, Toast.LENGTH_SHORT).show()
                return true
            }

            val recipientUserId = preferences.chatUserUuid!!
            val threadType = chat.channel.type
            val threadId = chat.channel.uuid
            val message = binding.messageInput.text.toString()

            val chatIntent = Intent(this, ChatViewActivity::class.java).apply {
                // If ChatViewActivity is already in the task, the activities above it are removed
                // so it comes to the top instead of stacking above them.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("com.beldavio.extra.USER_ID", recipientUserId)
                putExtra("com.beldavio.extra.CHAT_TYPE", threadType)
                putExtra("com.beldavio.extra.CHAT_ID", threadId)
                putExtra(Intent.EXTRA_TEXT, message)
                // Null for text shares, so only stream shares reach the chat screen with a Uri.
                data = streamUri
            }
            startActivity(chatIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleIntent(intent: Intent?) {
        // Checked before the null test, so a logged-out user is redirected even when no intent is
        // given; finish keeps the share screen off the back stack.
        if (!preferences.isLoggedIn) {
            val launchIntent = Intent(this, LaunchActivity::class.java)
            startActivity(launchIntent)
            finish()
            return
        }
        if (intent == null) return
        if (Intent.ACTION_SEND == intent.action) {
            val type = intent.type
            // Split on the slash with trailing empty parts dropped: "text/plain" gives [text,
            // plain], while "text/" gives [text] and so fails isTextType.
            val typeParts = type?.split("/".toRegex())?.dropLastWhile { it.isEmpty() }
            if (typeParts != null && isTextType(typeParts)) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                streamUri = null
                binding.messageInput.setText(sharedText)
            } else {
                // Reached for every non-text type and also when the intent has no type at all.
                streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                Toast.makeText(this, "Stream Received!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Matches the split MIME type against the "text/*" filter
    private fun isTextType(typeParts: List<String>): Boolean {
        val recognizedTypeParts = listOf("text", "*")
        var recognizedType = false

        // Parts are compared pairwise only when the counts match, with "*" accepting anything:
        // [text, plain] passes, [image, png] fails at "text", and [text] fails on size alone.
        if (typeParts.size == recognizedTypeParts.size) {
            recognizedType = true
            var i = 0
            while (i < typeParts.size && recognizedType) {
                val position = typeParts[i]
                val recogniziblePart = recognizedTypeParts[i]
                recognizedType = recogniziblePart == "*" || recogniziblePart == position
                i++
            }
        }

        return recognizedType
    }

    /**
     * Only logs a failure when the resource's source is Status2.ERROR; other contact results are
     * ignored here.
     */
    private object ContactsObserver : Observer<Resource<*>> {
        override fun onChanged(contacts: Resource<*>) {
            if (contacts.source == Status2.ERROR) {
                AppLog.log(Log.ERROR, TAG, "Failed to load contacts")
            }
        }
    }
}

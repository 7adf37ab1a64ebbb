package com.beldavio.android_app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.chat.group.MentionRecord
import app.prefs.YayPreferences
import com.beldavio.android_app.data.AppDatabase
import java.util.Date

/**
 * Receives "com.beldavio.action.DISMISS_CHAT" when a chat notification is swiped away. The
 * messages it showed are stored as read by the chat user on this device, so the next notification
 * for that chat starts after them.
 */
class NotificationDismissedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("com.beldavio.action.DISMISS_CHAT" != intent.action) return
        val messageIds = intent.getStringArrayListExtra("com.beldavio.extra.CHAT_MESSAGE_IDS") ?: return
        val userUuid = YayPreferences(context).chatUserUuid ?: return
        val pending = goAsync()
        // Room refuses the main thread.
        Thread {
            try {
                AppDatabase.getInstance(context).chatDao()
                    .insertReads(*messageIds.map { MentionRecord(0, it, userUuid, Date()) }.toTypedArray())
            } finally {
                pending.finish()
            }
        }.start()
    }
}

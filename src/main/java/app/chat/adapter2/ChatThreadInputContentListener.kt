/*
 * Takes content that a keyboard commits into the chat thread's message input, reads it into a
 * FileAttachment off the main thread, and adds it to the input. The read runs in a Single
 * subscribed on the io scheduler. The result or error comes back on the main thread, where success
 * calls addFiles and failure shows a Snackbar. The subscription goes into the activity's
 * disposables so it is disposed along with them.
 */
package app.chat.adapter2

import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.utils.FileUtils
import app.util.AppLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.api.rpc.FileAttachment

/**
 * Reads content committed by the keyboard and attaches it to the message input.
 */
class ChatThreadInputContentListener (private val activity: ChatThreadActivity) : InputConnectionCompat.OnCommitContentListener {

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val flag = Single.create<List<FileAttachment>> { emitter: SingleEmitter<List<FileAttachment>> ->
            if (Build.VERSION.SDK_INT >= 25 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                // On API 25 and above, when the keyboard sets the read-grant flag, the URI
                // permission is requested before the content resolver opens the URI.
                inputContentInfo.requestPermission()
            }

            // The list always holds one attachment, because addFiles takes a list.
            val files: MutableList<FileAttachment> = arrayListOf()
            try {

                files.add(FileUtils.readAttachment(activity.contentResolver, inputContentInfo.contentUri))

            } finally {

                // Runs whether the read succeeds or throws. A thrown exception then reaches the
                // error callback below instead of onSuccess.
                inputContentInfo.releasePermission()
            }

            emitter.onSuccess(files)

        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ files ->

                activity.binding.messageInput.addFiles(files)

            }
            ) { t ->
                if (t is FileUtils.FileTooLargeException) {
                    // An oversized file gets its own message. Every other error is logged with its
                    // toString and reported as a read failure.
                    Snackbar.make(
                        activity.binding.root, R.string.file_too_large_error,
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    AppLog.log(
                        Log.ERROR, "ChatThreadActivity",
                        t.toString()
                    )
                    Snackbar.make(
                        activity.binding.root, R.string.file_read_io_error,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }

        activity.disposables.add(flag)

        // Returning true tells the keyboard the content was handled, even though the read finishes
        // later and may still fail.
        return true
    }
}

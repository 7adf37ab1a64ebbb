package app.chat.callbacks;

import android.os.Bundle;

import com.beldavio.android_app.widgets.FileSupportEditText;

import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * Forwards rich content committed through the keyboard to whatever content listener the
 * FileSupportEditText holds.
 */
public final class EditTextContentListener implements OnCommitContentListener {

    public final FileSupportEditText editText;

    public EditTextContentListener(FileSupportEditText editText) {
        this.editText = editText;
    }

    /**
     * Reads commitListener on every call, so a listener set or cleared later takes effect;
     * with none set this returns false.
     */
    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int dummy, Bundle opts) {

        // Delega en el listener del EditText, si existe
        final OnCommitContentListener listener = editText.commitListener;
        if (listener != null) {
            return listener.onCommitContent(inputContentInfo, dummy, opts);
        }

        return false;
    }
}

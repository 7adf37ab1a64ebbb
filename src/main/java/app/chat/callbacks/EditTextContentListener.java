package app.chat.callbacks;

import android.os.Bundle;

import com.beldavio.android_app.widgets.FileSupportEditText;

import o.j.j.x.e_2;

/**
 * Forwards rich content committed through the keyboard to whatever content listener the
 * FileSupportEditText holds.
 */
public final class EditTextContentListener implements o.j.j.x.d {

    public final FileSupportEditText editText;

    public EditTextContentListener(FileSupportEditText editText) {
        this.editText = editText;
    }

    /**
     * Reads commitContentListener on every call, so a listener set or cleared later takes effect;
     * with none set this returns false.
     */
    @Override
    public final boolean a(e_2 inputContentInfo, int dummy, Bundle opts) {

        // Delega en el listener del EditText, si existe
        final o.j.j.x.d listener = editText.commitContentListener;
        if (listener != null) {
            return listener.a(inputContentInfo, dummy, opts);
        }

        return false;
    }
}

package com.beldavio.android_app.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.chat.callbacks.EditTextContentListener;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;

/**
 * Edit text which accepts image content committed by the keyboard
 */
public class FileSupportEditText extends AppCompatEditText {

    /**
     * The wildcard admits any image subtype. It is the only content type offered to keyboards.
     */
    public static final String[] IMAGE_MIME_TYPES = {"image/*"};

    public OnCommitContentListener commitListener;

    public FileSupportEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declares image support to the keyboard, then wraps the connection so committed content
     * reaches an EditTextContentListener built around this view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);

        String[] mimeTypes = IMAGE_MIME_TYPES;

        // Set up the EditorInfo.contentMimeTypes to tell IMEs which kinds of
        // content types we support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            editorInfo.contentMimeTypes = mimeTypes;

        } else {
            // Older platforms have no contentMimeTypes field, so the types go into extras under
            // both the androidx and the older support key. Keyboards built on either library can
            // then read them.
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            editorInfo.extras.putStringArray(
                    "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES", mimeTypes);
            editorInfo.extras.putStringArray(
                    "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES",
                    mimeTypes);
        }

        // Wrap the InputConnection from super call to handle commitContent
        EditTextContentListener editTextListener =
                new EditTextContentListener(this);
        // A null connection from the superclass is rejected with an exception rather than returned
        // unwrapped.
        if (inputConnection == null) {
            throw new IllegalArgumentException("inputConnection must be non-null");
        }
        if (editorInfo == null) {
            throw new IllegalArgumentException("editorInfo must be non-null");
        }
        // Platforms at N_MR1 or later get the commitContent wrapper. Older ones get the private-command
        // wrapper, and only when mime
        // types are declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            inputConnection = InputConnectionCompat.createWrapper(inputConnection, editorInfo, editTextListener);

        } else {
            // Only wrap when the editor declares any content mime types
            String[] contentMimeTypes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                contentMimeTypes = editorInfo.contentMimeTypes;
                if (contentMimeTypes == null) {
                    contentMimeTypes = new String[0];
                }
            } else {
                // Reads back the types stored above, trying the androidx key first, then the older
                // key, then an empty array.
                Bundle extras = editorInfo.extras;
                if (extras == null) {
                    contentMimeTypes = new String[0];
                } else {
                    contentMimeTypes = extras.getStringArray(
                            "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
                    if (contentMimeTypes == null) {
                        contentMimeTypes = editorInfo.extras.getStringArray(
                                "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
                    }
                    if (contentMimeTypes == null) {
                        contentMimeTypes = new String[0];
                    }
                }
            }
            // The types stored above hold one entry, so this wraps unless IMAGE_MIME_TYPES was
            // emptied.
            if (contentMimeTypes.length != 0) {
                inputConnection = InputConnectionCompat.createWrapper(inputConnection, editorInfo, editTextListener);
            }
        }
        return inputConnection;
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    public void setOnCommitContentListener(OnCommitContentListener listener) {
        this.commitListener = listener;
    }
}

package com.beldavio.android_app.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.api.rpc.FileAttachment;

/**
 * Where chat files are kept on the device, and reading picked content into attachments.
 * Full files live under filesDir/media (or filesDir/DIR), previews (thumbnails) under
 * cacheDir/previews; each is named by its uuid plus the extension of its mime type.
 */
public final class FileUtils {

    /**
     * The files that a file chooser returned: every item of a multiple choice, else its one Uri.
     */
    public static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }


    /** Largest file that can be attached: 10 MiB. */
    public static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    private FileUtils() {
    }

    /** Thrown when picked content is larger than MAX_FILE_SIZE. */
    public static class FileTooLargeException extends IOException {
        public FileTooLargeException(long size) {
            super("File too large: " + size + " bytes");
        }
    }

    /**
     * The full file name for mimeType in directory dir (null = "media").
     */
    public static File getFile(Context context, String mimeType, String dir, String name) {
        File parent = new File(context.getFilesDir(), dir == null ? "media" : dir);
        return new File(parent, name + extensionOf(mimeType));
    }

    /** Same as getFile: the full file of a message's media. */
    public static File getMediaFile(Context context, String mimeType, String dir, String name) {
        return getFile(context, mimeType, dir, name);
    }

    /** Same as getFile: the full file, if it was downloaded. */
    public static File getCachedFile(Context context, String mimeType, String dir, String name) {
        return getFile(context, mimeType, dir, name);
    }

    /** The preview (thumbnail) of a file. */
    public static File getPreviewFile(Context context, String mimeType, String name) {
        return new File(new File(context.getCacheDir(), "previews"), name + extensionOf(mimeType));
    }

    /** The downloaded preview of a file: same as getPreviewFile. */
    public static File getDownloadedFile(Context context, String mimeType, String name) {
        return getPreviewFile(context, mimeType, name);
    }

    /** ".ext" for the mime type, or "" when it has none. */
    private static String extensionOf(String mimeType) {
        if (mimeType == null) return "";
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : "." + extension;
    }

    /** "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /** A chooser for openable content of mimeType, one or several items. */
    public static Intent chooserIntent(String mimeType, String title, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return Intent.createChooser(intent, title);
    }

    /**
     * Reads the content at uri into an attachment: its display name, mime type and base64 content.
     */
    public static FileAttachment readAttachment(ContentResolver contentResolver, Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        long size = -1;
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        }
        if (size > MAX_FILE_SIZE) throw new FileTooLargeException(size);

        String contentType = contentResolver.getType(uri);
        if (contentType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (contentType == null) contentType = "application/octet-stream";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = contentResolver.openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
                if (bytes.size() > MAX_FILE_SIZE) throw new FileTooLargeException(bytes.size());
            }
        }
        return new FileAttachment(name, contentType, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}

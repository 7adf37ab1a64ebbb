/*
 * Turns a deserialized draft into a PostBundle. toRequest checks the required fields, defaults the
 * time, converts each FileAttachment into a MediaItem, and wraps a ThreadMeta built from the draft
 * together with that file list. The class has only an empty constructor and no setters, so its
 * fields come from Gson.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

import app.chat.group.MediaItem;
import app.chat.group.PostBundle;
import app.chat.group.ThreadMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDraft {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("to_type")
    private String toType;

    @SerializedName("reply_to")
    private String replyTo;

    @SerializedName("content")
    private String content;

    @SerializedName("time")
    private Date time;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("files")
    private List<FileAttachment> files;

    public MessageDraft()
    {

    }

    /**
     * Creates a [PostBundle] for processing from a draft message.
     */
    public PostBundle toRequest(String message)
    {
        // uuid, from, to and toType are required; the first null one found throws
        // IllegalStateException before any object is built or the time is changed.
        if (uuid == null) {
            throw new IllegalStateException("Request is missing 'uuid' field");
        }

        if (from == null) {
            throw new IllegalStateException("Request is missing 'from' field");
        }

        if (to == null) {
            throw new IllegalStateException("Request is missing 'to' field");
        }

        if (toType == null) {
            throw new IllegalStateException("Request is missing 'to_type' field");
        }

        // A missing time becomes the current time and is written back into this draft, so a second
        // call reuses that first default.
        if (time == null) {
           time = new Date();
        }

        ArrayList<MediaItem> fileList = new ArrayList<>();
        // A null file list gives the bundle an empty list, not null.
        if (files != null) {
            for (FileAttachment attachment : files) {
                // Each MediaItem receives the draft's uuid next to the attachment's own uuid; the
                // attachment's content is not passed on.
                fileList.add(
                        new MediaItem(
                                attachment.getUuid(),
                                uuid,
                                attachment.getIndex(),
                                attachment.getName(),
                                attachment.getContentType(),
                                attachment.getSize(),
                                attachment.getMetadata()
                        )
                );
            }
        }

        ThreadMeta post = new ThreadMeta(uuid, from, to, toType, content, time, updatedAt);
        post.replyTo = replyTo;
        post.updateDisplayText(message);
        PostBundle request = new PostBundle(post);
        request.files = fileList;
        return request;
    }
}

/*
 * Gson model of a chat message; the six-argument constructor can also build one from sender-side
 * fields alone. toChatMessage gives the bare ThreadMeta. toDetailedMessage wraps that ThreadMeta
 * in a PostBundle and converts delivery receipts, read receipts, file attachments and reactions
 * into the app's record types, each tied back to this message's uuid.
 */
package com.beldavio.android_app.yaypi.models;

import app.api.rpc.FileAttachment;
import app.api.rpc.Reaction;
import app.chat.group.FileRecord;
import app.chat.group.LinkRecord;
import app.chat.group.MediaItem;
import app.chat.group.MentionRecord;
import app.chat.group.PostBundle;
import app.chat.group.ThreadMeta;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiChatMessage {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("to_type")
    private String toType;

    @SerializedName("time")
    private Date time;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("deleted_at")
    private Date deletedAt;

    @SerializedName("thread")
    private ThreadDetails thread;

    @SerializedName("content")
    private String content;

    @SerializedName("files")
    private List<FileAttachment> files;

    @SerializedName("delivered")
    private List<Receipt> delivered;

    @SerializedName("read")
    private List<Receipt> read;

    @SerializedName("reply_to")
    private String replyTo;

    @SerializedName("reactions")
    private List<Reaction> reactions;

    /**
     * No-argument constructor that Gson can use before filling fields from JSON.
     */
    public ApiChatMessage() {}

    public List<FileAttachment> getFiles() {
        return this.files;
    }

    public String getTo() {
        return this.to;
    }

    /**
     * Sets only the sender, recipient, recipient type, content, files and reply target, and leaves
     * uuid, times, thread, receipts and reactions null.
     */
    public ApiChatMessage(String from, String to, String toType, String content,
                          List<FileAttachment> files, String replyTo) {
        this.from = from;
        this.to = to;
        this.toType = toType;
        this.content = content;
        this.files = files;
        this.replyTo = replyTo;
    }

    /**
     * Display text is updated for the given user only when yourUuid is non-null; toDetailedMessage
     * passes null, so its message skips that step.
     */
    public ThreadMeta toChatMessage(String yourUuid) {

        ThreadMeta message = new ThreadMeta(this.uuid, this.from, this.to, this.toType,
                this.content,
                this.time, this.updatedAt);
        message.replyTo = this.replyTo;
        message.deletedAt = this.deletedAt;

        if (yourUuid != null) {
            message.updateDisplayText(yourUuid);
        }

        return message;
    }

    public PostBundle toDetailedMessage() {

        ThreadMeta message = toChatMessage(null);
        ThreadDetails threadDetails = this.thread;
        // replyCount receives the thread count, or 0 when the message has no thread.
        message.replyCount = (threadDetails == null ? 0 : ThreadDetails.getCount(threadDetails));

        PostBundle detailedMessage = new PostBundle(message);

        // Delivery receipts become FileRecords and read receipts become MentionRecords, each with
        // id 0, this message's uuid, the user and the receipt time. A missing list gives an empty
        // list rather than null.
        List<FileRecord> receipts = new ArrayList<>();
        if (this.delivered != null) {
            for (Receipt r : this.delivered) {
                receipts.add(new FileRecord(0, this.uuid, Receipt.userOf(r), Receipt.timeOf(r)));
            }
        }
        detailedMessage.deliveries = receipts;

        List<MentionRecord> mentions = new ArrayList<>();
        if (this.read != null) {
            for (Receipt r : this.read) {
                mentions.add(new MentionRecord(0, this.uuid, Receipt.userOf(r), Receipt.timeOf(r)));
            }
        }
        detailedMessage.reads = mentions;

        List<MediaItem> mediaItems = new ArrayList<>();
        if (this.files != null) {
            // The list index is passed to each MediaItem, so two files get 0 and 1 in payload
            // order.
            for (int idx = 0; idx < this.files.size(); idx++) {
                FileAttachment a = this.files.get(idx);
                mediaItems.add(new MediaItem(a.getUuid(), this.uuid, idx, a.getName(),
                        a.getContentType(), a.getSize(), a.getMetadata()));
            }
        }
        detailedMessage.files = mediaItems;

        List<LinkRecord> reactions = new ArrayList<>();
        if (this.reactions != null) {
            // Each reaction keeps its own uuid, user, content and time and is linked to this
            // message's uuid.
            for (Reaction r : this.reactions) {
                reactions.add(new LinkRecord(r.getUuid(), this.uuid, r.getUser(), r.getContent(),
                        r.getTime()));
            }
        }
        detailedMessage.reactions = reactions;

        return detailedMessage;
    }

    /**
     * A per-user delivery or read receipt, whose static accessors expose its private fields to the
     * enclosing class.
     */
    public static class Receipt {

        @SerializedName("user")
        private String user;

        @SerializedName("time")
        private Date time;

        public static String userOf(Receipt receipt) {
            return receipt.user;
        }

        public static Date timeOf(Receipt receipt) {
            return receipt.time;
        }
    }

    /**
     * Thread summary whose count toDetailedMessage copies into replyCount.
     */
    public static class ThreadDetails {

        @SerializedName("count")
        private int count;

        @SerializedName("members")
        private List<String> members;

        public static int getCount(ApiChatMessage.ThreadDetails details) {
            return details.count;
        }
    }
}

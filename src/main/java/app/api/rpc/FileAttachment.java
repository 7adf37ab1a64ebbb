/*
 * Describes one file attached to a message: position, identifiers, name, content type, size,
 * metadata and optional content, mapped to snake_case JSON keys. MessageDraft.toRequest reads
 * these getters, passing everything except the content on.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

public class FileAttachment {

    @SerializedName("index")
    private int index;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("message")
    private String message;

    @SerializedName("name")
    private String name;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("size")
    private long size;

    @SerializedName("metadata")
    private String metadata;

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public int getIndex() {
        return index;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Only name, content type and content are set; index and size stay 0 and the other strings
     * null.
     */
    public FileAttachment(String name, String contentType, String content) {
        this.name = name;
        this.contentType = contentType;
        this.content = content;
    }
}

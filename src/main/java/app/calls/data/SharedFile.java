/*
 * Gson payload pairing a data string with a public flag; fileKey has no setter and the constructor
 * leaves it unset, so it gets a value only when Gson reads a file_key member.
 */
package app.calls.data;

import com.google.gson.annotations.SerializedName;

public class SharedFile {

  @SerializedName("data")
  private String data;

  @SerializedName("file_key")
  private String fileKey;

  @SerializedName("is_public")
  private boolean isPublic;

  public SharedFile(String message, boolean isPublic) {
    this.data = message;
    this.isPublic = isPublic;
  }

  public String getFileKey() {
    return fileKey;
  }
}

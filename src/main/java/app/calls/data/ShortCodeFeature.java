/*
 * Key/value feature of a short code, read by Gson through feature_key and feature_value, and
 * stored by ShortCodeStore in short_code_features.
 */
package app.calls.data;

import com.google.gson.annotations.SerializedName;

public class ShortCodeFeature {

  public int id;

  /**
   * The constructor does not set it; it stays 0 until ShortCodeStore.fetchFeatures copies
   * short_code_id into it.
   */
  public int shortCodeId;

  @SerializedName("feature_key")
  private String featureKey;

  @SerializedName("feature_value")
  private String featureValue;

  public ShortCodeFeature(int id, String k, String v) {
    this.id = id;
    this.featureKey = k;
    this.featureValue = v;
  }

  public String getFeatureKey() {
    return featureKey;
  }

  public String getFeatureValue() {
    return featureValue;
  }
}

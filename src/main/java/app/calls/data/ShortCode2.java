/*
 * Gson-mapped short code with its list of key/value features; ShortCodeStore also builds these
 * from the database through the setters.
 */
package app.calls.data;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ShortCode2 {

  public static final List<String> SUPPORTED_FEATURES = Arrays.asList(
      "togglerecording",
      "playsound"
  );

  @SerializedName("short_code")
  private String shortCode;

  @SerializedName("details")
  private List<ShortCodeFeature> features;

  /**
   * Linear scan that returns the value of the first feature whose key equals key, so with
   * duplicate keys the earlier one wins; a null list or no match gives defaultValue, e.g. key
   * playsound over [(playsound, "1")] returns "1".
   */
  public String getFeatureValue(String key, String defaultValue) {
    if (features == null) return defaultValue;
    for (ShortCodeFeature feature : features) {
      if (feature.getFeatureKey().equals(key)) return feature.getFeatureValue();
    }
    return defaultValue;
  }

  public List<ShortCodeFeature> getFeatures() {
    return features;
  }

  public String getShortCode() {
    return shortCode;
  }

  public void setFeatures(List<ShortCodeFeature> list) {
    this.features = list;
  }

  public void setShortCode(String shortCode) {
    this.shortCode = shortCode;
  }
}

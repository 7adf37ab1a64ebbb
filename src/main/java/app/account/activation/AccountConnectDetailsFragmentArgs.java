/*
 * Holds one required string argument, "code", read from a Bundle into a map and returned by
 * getCode(). fromBundle is the only code here that fills the map. It rejects a bundle that lacks
 * the key or maps it to null, so an instance built by it always has a non-null code. equals,
 * hashCode and toString all derive from that single entry.
 */
package app.account.activation;

import android.os.Bundle;

import java.util.HashMap;

public class AccountConnectDetailsFragmentArgs {
  public final HashMap values = new HashMap();

  @SuppressWarnings("unchecked")
  public static AccountConnectDetailsFragmentArgs fromBundle(Bundle bundle) {
    AccountConnectDetailsFragmentArgs __result = new AccountConnectDetailsFragmentArgs();
    // Sets the bundle's class loader before any value is read from it.
    bundle.setClassLoader(AccountConnectDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("code")) {
      String code;
      code = bundle.getString("code");
      if (code == null) {
        throw new IllegalArgumentException("Argument \"code\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("code", code);
    } else {
      throw new IllegalArgumentException("Required argument \"code\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getCode() {
    return (String) values.get("code");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || AccountConnectDetailsFragmentArgs.class != object.getClass()) {
        return false;
    }
    AccountConnectDetailsFragmentArgs that = (AccountConnectDetailsFragmentArgs) object;
    if (values.containsKey("code") != that.values.containsKey("code")) {
      return false;
    }
    // Compares the values as strings; two instances that both lack "code" count as equal.
    if (getCode() != null ? !getCode().equals(that.getCode()) : that.getCode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A seed of 1 gives 31 plus the code's hash, or exactly 31 when the code is null.
    result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AccountConnectDetailsFragmentArgs{"
        + "code=" + getCode()
        + "}";
  }
}

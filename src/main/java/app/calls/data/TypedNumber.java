/*
 * A phone number paired with a type code, comparable for sorting and usable as a hash key.
 * Ordering puts a null number first, then numbers of type -27, then the rest in string order.
 * equals and hashCode both use number and type together, and getTypeLabelRes maps a type code to a
 * string resource.
 */
package app.calls.data;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.beldavio.android_app.R;

import java.util.Arrays;

public class TypedNumber implements Comparable {

    public final String number;
    public final Integer type;

    public TypedNumber(String number, Integer type, boolean ignored) {
        this.number = number;
        this.type = type;
    }

    @Override
    public int compareTo(Object o) {
        TypedNumber other = (TypedNumber) o;
        if (this.number != null) {
            if (other.number != null) {
                // -27 marks an extension, which sorts first
                if (this.type.intValue() == -27) {
                    return -1;
                } else if (other.type.intValue() == -27){
                    return 1;
                } else {
                    // Plain string order: "+1..." sorts before "0..." because '+' precedes '0',
                    // and digits compare character by character, not numerically.
                    return this.number.compareTo(other.number);
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object == null) {
            return false;
        } else if (TypedNumber.class != object.getClass()) {
            return false;
        } else {
            TypedNumber other = (TypedNumber) object;
            // TextUtils.equals treats two null numbers as equal. type is compared with equals, so
            // the boxed values must match in value, not identity.
            if((TextUtils.equals(this.number, other.number)) && this.type.equals(other.type)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals checks, so equal objects give equal hashes.
        return Arrays.hashCode(new Object[] {this.number, this.type});
    }

    public static int getTypeLabelRes(int code) {
        int resId;
        // Work mobile shares the mobile label. -27, the extension marker also used in compareTo,
        // gets its own label, and any code not listed falls back to "other".
        if (code == Phone.TYPE_MOBILE || code == Phone.TYPE_WORK_MOBILE) {
            resId = R.string.number_type_mobile;
        } else if (code == Phone.TYPE_HOME) {
            resId = R.string.number_type_home;
        } else if (code == Phone.TYPE_WORK) {
            resId = R.string.number_type_work;
        } else if (code == Phone.TYPE_MAIN) {
            resId = R.string.number_type_main;
        } else if (code == Phone.TYPE_CUSTOM) {
            resId = R.string.number_type_custom;
        } else if (code == -27) {
            resId = R.string.number_type_extension;
        } else {
            resId = R.string.number_type_other;
        }
        return resId;
    }
}

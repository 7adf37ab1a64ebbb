/*
 * Binds a dial-pad layout that already exists. bind() takes the layout's root view, looks up five
 * divider views and twelve key containers by ID, and wraps them in a KeypadBinding. Lookups run in
 * a fixed order and stop at the first absent ID, which is reported by resource name in a
 * NullPointerException. The fields expose the twelve key containers, and CallScreenBinding holds
 * one of these as a nested binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

public final class KeypadBinding {

    /**
     * Field names and view IDs are offset by one: key1 holds vg_btn_0, key2 holds vg_btn_1, and so
     * on up to key9 holding vg_btn_8, while key0 holds vg_btn_9.
     */
    public final LinearLayout key1;
    public final LinearLayout key2;
    public final LinearLayout key3;
    public final LinearLayout key4;
    public final LinearLayout key5;
    public final LinearLayout key6;
    public final LinearLayout key7;
    public final LinearLayout key8;
    public final LinearLayout key9;
    public final LinearLayout key0;
    public final LinearLayout keyHash;
    public final LinearLayout keyStar;

    /**
     * The argument order must match the order in which bind() passes views: the root, three
     * horizontal dividers, two vertical dividers, then the twelve keys from key1 to key0, ending
     * with keyHash and keyStar.
     */
    public KeypadBinding(
            ConstraintLayout root,
            View horizontalDivider,
            View horizontalDivider1,
            View horizontalDivider2,
            View verticalDivider,
            View verticalDivider1,
            LinearLayout key1,
            LinearLayout key2,
            LinearLayout key3,
            LinearLayout key4,
            LinearLayout key5,
            LinearLayout key6,
            LinearLayout key7,
            LinearLayout key8,
            LinearLayout key9,
            LinearLayout key0,
            LinearLayout keyHash,
            LinearLayout keyStar
    ) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.key7 = key7;
        this.key8 = key8;
        this.key9 = key9;
        this.key0 = key0;
        this.keyHash = keyHash;
        this.keyStar = keyStar;
    }

    /**
     * rootView must be the keypad layout's root, a ConstraintLayout. Nothing is inflated here, and
     * each call does fresh lookups and returns a new binding.
     */
    public static KeypadBinding bind(View rootView) {
        // id is set before each lookup, so after a break out of the labelled block it holds the ID
        // that failed.
        int id;
        missingId:
        {
            // Dividers are checked first, so a missing divider is reported even when all the keys
            // are present.
            id = R.id.divider_horizontal_1;
            final View horizontalDivider = rootView.findViewById(R.id.divider_horizontal_1);
            if (horizontalDivider == null) {
                break missingId;
            }

            id = R.id.divider_horizontal_2;
            final View horizontalDivider1 = rootView.findViewById(R.id.divider_horizontal_2);
            if (horizontalDivider1 == null) {
                break missingId;
            }

            id = R.id.divider_horizontal_3;
            final View horizontalDivider2 = rootView.findViewById(R.id.divider_horizontal_3);
            if (horizontalDivider2 == null) {
                break missingId;
            }

            id = R.id.divider_vertical_1;
            final View verticalDivider = rootView.findViewById(R.id.divider_vertical_1);
            if (verticalDivider == null) {
                break missingId;
            }

            id = R.id.divider_vertical_2;
            final View verticalDivider1 = rootView.findViewById(R.id.divider_vertical_2);
            if (verticalDivider1 == null) {
                break missingId;
            }

            id = R.id.vg_btn_0;
            final LinearLayout key1 = rootView.findViewById(R.id.vg_btn_0);
            if (key1 == null) {
                break missingId;
            }

            id = R.id.vg_btn_1;
            final LinearLayout key2 = rootView.findViewById(R.id.vg_btn_1);
            if (key2 == null) {
                break missingId;
            }

            id = R.id.vg_btn_2;
            final LinearLayout key3 = rootView.findViewById(R.id.vg_btn_2);
            if (key3 == null) {
                break missingId;
            }

            id = R.id.vg_btn_3;
            final LinearLayout key4 = rootView.findViewById(R.id.vg_btn_3);
            if (key4 == null) {
                break missingId;
            }

            id = R.id.vg_btn_4;
            final LinearLayout key5 = rootView.findViewById(R.id.vg_btn_4);
            if (key5 == null) {
                break missingId;
            }

            id = R.id.vg_btn_5;
            final LinearLayout key6 = rootView.findViewById(R.id.vg_btn_5);
            if (key6 == null) {
                break missingId;
            }

            id = R.id.vg_btn_6;
            final LinearLayout key7 = rootView.findViewById(R.id.vg_btn_6);
            if (key7 == null) {
                break missingId;
            }

            id = R.id.vg_btn_7;
            final LinearLayout key8 = rootView.findViewById(R.id.vg_btn_7);
            if (key8 == null) {
                break missingId;
            }

            id = R.id.vg_btn_8;
            final LinearLayout key9 = rootView.findViewById(R.id.vg_btn_8);
            if (key9 == null) {
                break missingId;
            }

            id = R.id.vg_btn_9;
            final LinearLayout key0 = rootView.findViewById(R.id.vg_btn_9);
            if (key0 == null) {
                break missingId;
            }

            id = R.id.vg_btn_hash;
            final LinearLayout keyHash = rootView.findViewById(R.id.vg_btn_hash);
            if (keyHash == null) {
                break missingId;
            }

            id = R.id.vg_btn_star;
            final LinearLayout keyStar = rootView.findViewById(R.id.vg_btn_star);
            if (keyStar == null) {
                break missingId;
            }

            // Casts rootView to ConstraintLayout. A root of another type throws
            // ClassCastException, and only after all seventeen lookups have passed.
            return new KeypadBinding(((ConstraintLayout) rootView), horizontalDivider, horizontalDivider1,
                    horizontalDivider2, verticalDivider, verticalDivider1, key1, key2, key3, key4, key5, key6,
                    key7, key8, key9, key0, keyHash, keyStar);
        }
        // Reached only through a break. For example, if vg_btn_star is absent, every other lookup
        // succeeds and the message ends with the full resource name of vg_btn_star.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

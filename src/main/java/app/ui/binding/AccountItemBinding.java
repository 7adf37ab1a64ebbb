/*
 * Builds typed references to the views of one account list row from the list_item_account layout.
 * inflate() inflates the layout and attaches it to the parent only when asked. It then looks up
 * each child view by ID and throws with the resource name of the first ID it cannot find. If every
 * lookup succeeds, it returns a binding whose root, given by getRoot(), is the inflated card.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.beldavio.android_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AccountItemBinding {

    public final MaterialCardView card;

    public final CircleImageView avatar;

    public final TextView avatarFallback;

    public final TextView companyName;

    public final ImageView removeAccount;

    public final TextView userName;

    public AccountItemBinding(
            MaterialCardView card,
            CircleImageView avatar,
            TextView avatarFallback,
            TextView companyName,
            ImageView removeButtonView,
            TextView userName
    ) {
        this.card = card;
        this.avatar = avatar;
        this.avatarFallback = avatarFallback;
        this.companyName = companyName;
        this.removeAccount = removeButtonView;
        this.userName = userName;
    }

    public MaterialCardView getRoot() {
        return card;
    }

    public static AccountItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root rather than the parent, which the
        // MaterialCardView cast below needs. Attaching is then done by hand.
        View rootView = inflater.inflate(R.layout.list_item_account, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or addView throws.
            parent.addView(rootView);
        }
        // id is set before every lookup, so after a break it names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.avatar;
            final CircleImageView avatar = rootView.findViewById(R.id.avatar);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.avatar_fallback;
            final TextView fallback = rootView.findViewById(R.id.avatar_fallback);
            if (fallback == null) {
                break missingId;
            }

            id = R.id.company_name;
            final TextView companyName = rootView.findViewById(R.id.company_name);
            if (companyName == null) {
                break missingId;
            }

            id = R.id.remove_account;
            final ImageView remove = rootView.findViewById(R.id.remove_account);
            if (remove == null) {
                break missingId;
            }

            id = R.id.user_name;
            final TextView userName = rootView.findViewById(R.id.user_name);
            if (userName == null) {
                break missingId;
            }

            // Assumes the layout's root is a MaterialCardView; any other root type throws
            // ClassCastException here.
            return new AccountItemBinding((MaterialCardView) rootView, avatar, fallback, companyName, remove,
                    userName);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a readable name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

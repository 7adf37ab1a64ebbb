/*
 * Holds typed references to a settings screen inside a NestedScrollView, including cards, an
 * avatar, a list, a switch and text views. The constructor only stores the references it is given;
 * nothing is looked up or checked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SettingsBinding {

    public final NestedScrollView scrollView;

    public final ConstraintLayout root;

    public final MaterialCardView firstCard;

    public final MaterialCardView secondCard;

    public final MaterialCardView thirdCard;

    public final CircleImageView avatar;

    public final RecyclerView list;

    public final SwitchMaterial toggle;

    /**
     * title, subtitle and description share one declaration, but each is a separate final field.
     */
    public final TextView title, subtitle, description;

    /**
     * The scroll view comes first and the ConstraintLayout second. Among the TextViews, title,
     * subtitle and description are the twelfth, thirteenth and seventeenth (last) arguments, so
     * call sites must keep that order.
     */
    public SettingsBinding(
            NestedScrollView scrollView,
            ConstraintLayout root,
            MaterialCardView firstCard,
            MaterialCardView secondCard,
            MaterialCardView thirdCard,
            MaterialCardView fourthCard,
            View sideBar,
            View fragmentSettings,
            CircleImageView avatar,
            RecyclerView list,
            SwitchMaterial toggle,
            TextView title,
            TextView subtitle,
            TextView start,
            TextView duration,
            TextView end,
            TextView description
    ) {
        this.scrollView = scrollView;
        this.root = root;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.avatar = avatar;
        this.list = list;
        this.toggle = toggle;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }
}

/*
 * A sheet option whose view shows a description and an icon, taken from a Drawable or a resource
 * id; the title is only returned as the label and createView does not draw it.
 */
package app.ui.action.sheet;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavio.android_app.R;

/**
 * Uses a simple layout with a [description] and [icon]; the [title] is the option's label.
 */
public class IconTextOption extends ListOption
{
    public final String title;
    public final String description;
    /**
     * Transient, so Java serialization of the option, as when ListOptionsDialogFragment puts it in
     * a Bundle, skips the Drawable; after that only iconRes can supply the icon.
     */
    public transient Drawable icon;
    public int iconRes;

    public IconTextOption(String title, String description, Drawable icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public IconTextOption(String title, String description, int iconRes) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_sheet_option_icon_text, parent, false);

        TextView descView = (TextView) view.findViewById(R.id.option_description);
        descView.setText(description);

        ImageView iconView = (ImageView) view.findViewById(R.id.option_icon);
        // A Drawable takes precedence over iconRes; with neither set, iconRes is 0 and
        // setImageResource receives 0.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(iconRes);
        }

        return view;
    }
}

/*
 * An image button whose colour filter follows its drawable state, such as pressed or focused,
 * using a tint list read from the view's XML attributes.
 */
package com.beldavio.android_app.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.common.ThemeIds;

import androidx.appcompat.widget.AppCompatImageButton;

public class TintableImageButton extends AppCompatImageButton {

   public ColorStateList tint;

    public TintableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of ThemeIds.themeIds supplies the tint. The TypedArray is recycled
        // once it has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeIds.themeIds, 0, 0);
        this.tint = ta.getColorStateList(0);
        ta.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful tint list is applied, so a plain colour or a missing attribute leaves
        // the button unfiltered; a state that matches no entry gives colour 0.
        if ((this.tint != null) && this.tint.isStateful()) {
            this.setColorFilter(this.tint.getColorForState(this.getDrawableState(), 0));
        }
    }

}

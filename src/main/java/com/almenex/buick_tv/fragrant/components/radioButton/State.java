/*
 * Base class for the button's style states. Subclasses supply applyStyle, while the shared helpers
 * set margin, padding and gravity from styled attributes and build the rounded background
 * drawable. CustomRadioButton calls the margin and padding helpers only when it is created with
 * XML attributes.
 */
package com.almenex.buick_tv.fragrant.components.radioButton;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.almenex.buick_tv.fragrant.R;

public abstract class State {
    abstract void applyStyle(CustomRadioButton button);

    /**
     * array must be non-null. The margin attribute falls back to the button_margin_8 dimension and
     * is applied equally to all four sides.
     */
    public void setMargin(CustomRadioButton button, TypedArray array) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        /* Set the margin */
        int margin = array.getDimensionPixelOffset(R.styleable.CustomRadioButton_margin,
                button.getContext().getResources().getDimensionPixelSize(R.dimen.button_margin_8));

        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        // Overwritten by the setGravity(CENTER) call that CustomRadioButton makes right after
        // setMargin and setPadding.
        button.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setPadding(CustomRadioButton button, TypedArray array) {
        /* Set the padding */
        int padding = array.getDimensionPixelOffset(R.styleable.CustomRadioButton_padding,
                button.getContext().getResources().getDimensionPixelSize(R.dimen.button_padding_8));

        // Applies the same padding to all four sides, defaulting to button_padding_8 when the
        // attribute is absent.
        button.setPadding(padding, padding, padding, padding);
    }

    public void setGravity(CustomRadioButton button, int gravity) {
        button.setGravity(gravity);
    }

    /**
     * Returns a new drawable on each call. The fill and stroke colors are ARGB ints, and
     * strokeWidth and the corner radius of 11 are in pixels.
     */
    Drawable createBackgroundDrawable(int bkgColor, int strokeColor, int strokeWidth) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(bkgColor);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(11);
        return background;
    }
}

/*
 * Style for a CustomRadioButton in its unselected state. Colors come from app resources and may be
 * overridden by the button's XML attributes, and applyStyle paints the text color and a rounded
 * background with a 2-pixel border.
 */
package com.almenex.buick_tv.fragrant.components.radioButton;

import android.content.Context;
import android.content.res.TypedArray;

import com.almenex.buick_tv.fragrant.R;
import com.almenex.buick_tv.fragrant.util.DevUtil;

class NormalState extends State {
    Context mContext;
    int mNormalTextColor, mNormalBorderColor, mNormalBackgroundColor,mTextSize;

    public NormalState(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * Resource defaults are read first and replaced by the styled attributes only when an array is
     * given, so the Context-only constructor uses plain resource values.
     */
    public NormalState(Context context, TypedArray array) {
        mNormalTextColor = context.getResources().getColor(R.color.normal_text_color);
        mNormalBorderColor = context.getResources().getColor(R.color.normal_border_color);
        mNormalBackgroundColor = context.getResources().getColor(R.color.normal_background_color);
        mTextSize=context.getResources().getDimensionPixelSize(R.dimen.px44);

        if (array != null) {
            mNormalTextColor = array.getColor(R.styleable.CustomRadioButton_normalTextColor, mNormalTextColor);
            mNormalBorderColor = array.getColor(R.styleable.CustomRadioButton_normalBorderColor, mNormalBorderColor);
            mNormalBackgroundColor = array.getColor(R.styleable.CustomRadioButton_normalBackgroundColor, mNormalBackgroundColor);
            mTextSize=array.getDimensionPixelSize(R.styleable.CustomRadioButton_buttonTextSize,mTextSize);
        }
    }

    @Override
    public void applyStyle(CustomRadioButton button) {
        // Uses the same 12 dp to 44 dp auto-size range as CheckedState, so the text size does not
        // jump when the state changes.
        button.setAutoSizeText(DevUtil.dpToPx(button.getContext(),12),DevUtil.dpToPx(button.getContext(),44));
        // The stroke width of 2 passed below is in pixels, so the border's visible thickness
        // depends on screen density.
        button.setTextColor(mNormalTextColor);

        /* Set the background */
        button.setBackground(createBackgroundDrawable(mNormalBackgroundColor, mNormalBorderColor, 2));
    }
}

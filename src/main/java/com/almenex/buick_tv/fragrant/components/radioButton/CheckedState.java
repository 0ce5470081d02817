/*
 * Style for a CustomRadioButton in its selected state. Colors come from app resources and may be
 * overridden by the button's XML attributes, and applyStyle paints the text color and a rounded
 * background with no border.
 */
package com.almenex.buick_tv.fragrant.components.radioButton;

import android.content.Context;
import android.content.res.TypedArray;

import com.almenex.buick_tv.fragrant.R;
import com.almenex.buick_tv.fragrant.util.DevUtil;

class CheckedState extends State {
    Context mContext;
    int mCheckedTextColor, mCheckedBorderColor, mCheckedBackgroundColor,mTextSize;

    public CheckedState(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * Each value starts from a resource default and is replaced by the styled attribute when an
     * array is given. The default border color reuses checked_background_color, so by default the
     * border matches the fill.
     */
    public CheckedState(Context context, TypedArray array) {
        mCheckedTextColor = context.getResources().getColor(R.color.checked_text_color);
        mCheckedBorderColor = context.getResources().getColor(R.color.checked_background_color);
        mCheckedBackgroundColor = context.getResources().getColor(R.color.checked_background_color);
        mTextSize=context.getResources().getDimensionPixelSize(R.dimen.px44);

        if (array != null) {
            mCheckedTextColor = array.getColor(R.styleable.CustomRadioButton_checkedTextColor, mCheckedTextColor);
            mCheckedBorderColor = array.getColor(R.styleable.CustomRadioButton_checkedBorderColor, mCheckedBorderColor);
            mCheckedBackgroundColor = array.getColor(R.styleable.CustomRadioButton_checkedBackgroundColor, mCheckedBackgroundColor);
            mTextSize=array.getDimensionPixelSize(R.styleable.CustomRadioButton_buttonTextSize,mTextSize);
        }
    }

    @Override
    public void applyStyle(CustomRadioButton button) {
        // Text auto-sizes between 12 dp and 44 dp, converted to pixels, so long labels shrink to
        // fit the button.
        button.setAutoSizeText(DevUtil.dpToPx(button.getContext(),12),DevUtil.dpToPx(button.getContext(),44));
        // The stroke width of 0 passed below draws no border in the checked look, unlike the
        // 2-pixel border in NormalState.
        button.setTextColor(mCheckedTextColor);

        /* Set the background */
        button.setBackground(createBackgroundDrawable(mCheckedBackgroundColor, mCheckedBorderColor, 0));
    }
}

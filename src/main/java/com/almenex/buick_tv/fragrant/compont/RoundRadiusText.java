/*
 * A text view with the same rounded, solid-filled GradientDrawable background as the layout
 * variant, reading the same RoundRadiusLayout attributes. Construction reads the attributes and
 * then builds the drawable. Each of the two setters replaces the background with a fresh drawable
 * that combines its argument with the other stored field.
 */
package com.almenex.buick_tv.fragrant.compont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.almenex.buick_tv.fragrant.R;

public class RoundRadiusText extends AppCompatTextView {
    private int mRadius = 0;
    private GradientDrawable gradientDrawable;
    private int normalColor;
    public RoundRadiusText(Context context) {
        this(context, null,0);
    }

    public RoundRadiusText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundRadiusText(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initAttr(attrs);
        init();
    }
    private void init() {
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(mRadius);
        gradientDrawable.setColor(this.normalColor);
        this.setBackground(gradientDrawable);

    }

    /**
     * Builds a new drawable instead of changing gradientDrawable in place, pairing the given
     * radius with the current normalColor. The argument is used as pixels directly, with no
     * conversion from dp.
     */
    public void setmRadius(int radius) {
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(this.normalColor);
        this.setBackground(gradientDrawable);
    }

    /**
     * Pairs the given ARGB color with mRadius, which is the radius read from XML, or 0 for a view
     * built in code.
     */
    public void setNormalColor(int color) {
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(this.mRadius);
        gradientDrawable.setColor(color);
        this.setBackground(gradientDrawable);
    }

    private void initAttr(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRadiusLayout);
            this.mRadius = (int) typedArray.getDimension(R.styleable.RoundRadiusLayout_radius, 0);
            int defaultColor = getResources().getColor(R.color.white);
            this.normalColor = typedArray.getColor(R.styleable.RoundRadiusLayout_normal_color, defaultColor);
            typedArray.recycle();
        }
    }
}

/*
 * A LinearLayout whose background is a GradientDrawable with rounded corners and a solid fill.
 * Both values come from the RoundRadiusLayout attributes when the view is inflated from XML. Every
 * constructor chains to the three-argument form, which must run initAttr before init because init
 * reads the fields that initAttr fills.
 */
package com.almenex.buick_tv.fragrant.compont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.almenex.buick_tv.fragrant.R;

public class RoundRadiusLayout extends LinearLayout {
    private int mRadius = 0;
    private GradientDrawable gradientDrawable;
    private int normalColor;
    public RoundRadiusLayout(Context context) {
        this(context, null,0);
    }

    public RoundRadiusLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundRadiusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
     * Without an AttributeSet, as with a view built in code, both fields stay 0, so the background
     * is a square, fully transparent fill. The radius dimension is truncated to an int, so 7.8px
     * becomes 7. The color falls back to R.color.white when the attribute is absent.
     */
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

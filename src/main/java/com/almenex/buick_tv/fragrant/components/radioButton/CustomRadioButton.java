/*
 * Text view that acts as a selectable button by switching between a NormalState and a CheckedState
 * style object. Both states are built once in init, from XML attributes when present, and
 * setChecked chooses which one restyles the view. Only the attribute-based constructors also apply
 * margin, padding and center gravity. CustomRadioButtonGroup drives selection through setChecked
 * and reads isChecked.
 */
package com.almenex.buick_tv.fragrant.components.radioButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.almenex.buick_tv.fragrant.R;

public class CustomRadioButton extends TextView {
    private State mState;
    private boolean isChecked = false;

    NormalState normalState;
    CheckedState checkedState;

    private boolean isCorrect=false;

    public CustomRadioButton(Context context) {
        super(context);
        init(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Used only at creation with styled attributes. setMargin replaces the view's layout params
     * with new WRAP_CONTENT LinearLayout params, so XML layout_width, layout_height and margins
     * are replaced by WRAP_CONTENT and the margin attribute.
     */
    private void setState(State state, TypedArray array) {
        mState = state;
        state.applyStyle(this);
        mState.setMargin(this, array);
        mState.setPadding(this, array);
        mState.setGravity(this, Gravity.CENTER);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // mState is still null for any call made while the TextView superclass constructor runs,
        // before init assigns it. After that, each text change reapplies the current style.
        if (mState != null) {
            mState.applyStyle(this);
        }
    }

    private void setState(State state) {
        mState = state;
        state.applyStyle(this);
    }

    private void init(Context context, AttributeSet attrs) {
        // The array is recycled in finally, so the states must read every attribute in their
        // constructors, and setState(state, array) must finish before init returns.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        try {
            normalState = new NormalState(context, array);
            checkedState = new CheckedState(context, array);
            setState(normalState, array);
        } finally {
            array.recycle();
        }
    }

    private void init(Context context) {
        normalState = new NormalState(context);
        checkedState = new CheckedState(context);
        setState(normalState);
    }

    void setTextSize(int textSize) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置自适应字号
     * @param minText 最小字号
     * @param maxText 最大字号
     */
    void setAutoSizeText(int minText, int maxText) {
        // Uniform auto-size from minText to maxText pixels, in 1-pixel steps.
        this.setAutoSizeTextTypeUniformWithConfiguration(minText, maxText, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    void setIcon(Drawable iconDrawable) {
        /* Set the left drawable */
        this.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // The flag is stored even when the view is disabled, but a disabled button keeps its old
        // look until setChecked is called again while it is enabled.
        isChecked = checked;
        Log.d("TAG", "setChecked: ："+"isChecked：："+isChecked );
        if (!isEnabled()) {
            return;
        }

        if (isChecked) {
            setState(checkedState);
        } else {
            setState(normalState);
        }
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }
}

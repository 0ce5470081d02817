/*
 * Linear layout that turns its CustomRadioButton children into a single-choice or multi-choice
 * group. Shortly after inflation, it attaches a click handler to each such child. Every click or
 * setDefaultChoose call goes through selectRadioButton, which toggles the button, keeps
 * mSelectedRadioButtonList in step with the checked buttons and notifies the listener. In
 * single-choice mode, selecting a new button clears the previous one. getSelectedIndex returns the
 * checked buttons in the order they were selected.
 */
package com.almenex.buick_tv.fragrant.components.radioButton;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioButtonGroup extends LinearLayout {


    /**
     * 是否单选
     */
    private boolean singleChoose = false;

    /**
     * Created lazily on the first selection, so it is null until then. It holds the buttons this
     * group has checked, in selection order.
     */
    private List<CustomRadioButton> mSelectedRadioButtonList;

    /* Listener */
    private OnCheckedChangeListener mCheckedChangeListener;

    public boolean isSingleChoose() {
        return singleChoose;
    }

    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    /**
     * Set the listener on check change
     *
     * @param listener OnCheckedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mCheckedChangeListener = listener;
    }

    public CustomRadioButtonGroup(Context context) {
        super(context);
        init();
    }

    public CustomRadioButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRadioButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs 150 ms after inflation on the current thread's looper. Only CustomRadioButton
        // children present at that moment get click handlers, and the group does not handle clicks
        // that arrive earlier.
        new Handler().postDelayed(() -> {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof CustomRadioButton) {
                    CustomRadioButton radioButton = (CustomRadioButton) view;
                    // Replaces any click listener set earlier on that button.
                    radioButton.setOnClickListener(view1 -> selectRadioButton(radioButton));
                }
            }
        }, 150);

    }

    /**
     * Uses the same toggle logic as a click, so calling it on an already checked button in
     * multi-choice mode unchecks that button.
     */
    public void setDefaultChoose(CustomRadioButton choose) {
        selectRadioButton(choose);
    }

    /**
     * 选择RadioButton
     *
     * @param radioButton CustomRadioButton
     */
    private void selectRadioButton(CustomRadioButton radioButton) {
        // Example with singleChoose on: clicking A checks A and the list is [A]. Clicking B clears
        // A and leaves [B]. Clicking B again keeps it checked because the list holds one item.
        boolean radioButtonChecked = radioButton.isChecked();

        if (mSelectedRadioButtonList == null) {
            mSelectedRadioButtonList = new ArrayList<>();
        }

        // 如果radioButton没有被选中，则选中它并添加到列表中
        if (!radioButtonChecked) {
            Log.d("TAG", "selectRadioButton size 111: " + mSelectedRadioButtonList.size());
            // With singleChoose on and either an empty list or a list of more than one button left
            // from earlier multi-choice use, the else branch adds the button without clearing the
            // others.
            if (singleChoose && mSelectedRadioButtonList.size() == 1) {
                // 如果只能选择一个，取消之前的选择
                clearSelectedRadioButtons();
                mSelectedRadioButtonList.add(radioButton);
                radioButton.setChecked(true);
            } else {
                // 如果可以选择多个，将radioButton添加到列表中
                if (!mSelectedRadioButtonList.contains(radioButton)) {
                    mSelectedRadioButtonList.add(radioButton);
                    radioButton.setChecked(true);
                }
            }
        } else {
            // 如果radioButton已经被选中，则取消选择并从列表中移除
            Log.d("TAG", "selectRadioButton size 222: " + mSelectedRadioButtonList.size());
            // In single-choice mode, clicking the only selected button again does not deselect it.
            if (singleChoose && mSelectedRadioButtonList.size() == 1) {
                // 如果只能选择一个，保持选中状态不变
            } else {
                // 如果可以选择多个，从列表中移除并取消选择
                mSelectedRadioButtonList.remove(radioButton);
                radioButton.setChecked(false);
            }
        }

        // 触发监听器
        if (mCheckedChangeListener != null) {
            // Fires after every call, even when nothing changed. It reports the clicked button's
            // view id, not its checked state.
            mCheckedChangeListener.onCheckedChanged(this, radioButton.getId());
        }
    }


    /**
     * 清除所有已选中的RadioButton
     */
    private void clearSelectedRadioButtons() {
        // Unchecks each button before clearing. The list is not modified inside the loop, so the
        // iteration does not throw ConcurrentModificationException.
        if (mSelectedRadioButtonList != null) {
            for (CustomRadioButton rb : mSelectedRadioButtonList) {
                rb.setChecked(false);
            }
            mSelectedRadioButtonList.clear();
        }
    }

    /**
     * 返回选中的CustomRadioButton列表
     *
     * @return 选中的CustomRadioButton列表
     */
    public List<CustomRadioButton> getSelectedIndex() {
        // Returns a new list, so callers can change it without affecting the group. Buttons
        // unchecked directly through setChecked are filtered out by the isChecked test.
        List<CustomRadioButton> selectedCheckBoxes = new ArrayList<>();
        if (mSelectedRadioButtonList != null) {
            for (CustomRadioButton cb : mSelectedRadioButtonList) {
                if (cb.isChecked()) {
                    selectedCheckBoxes.add(cb);
                    cb.setChecked(true);
                }
            }
        }
        return selectedCheckBoxes;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioButtonGroup group, int checkedId);
    }
}

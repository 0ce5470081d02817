/*
 * Bottom-anchored, full-width modal dialog built from a caller-supplied layout that must contain
 * the title, content, three buttons, the button row and the two spacer views whose ids init looks
 * up. Callers construct it, fill in text and button styling through the setters, pick one, two or
 * three buttons with setCenterBtnShowNum, attach click listeners and then call show. The dialog
 * cannot be cancelled or closed by an outside touch, so a button listener has to dismiss it. After
 * the dialog is shown, the content text is left-aligned when it wraps to several lines and
 * centered otherwise.
 */
package com.almenex.buick_tv.fragrant.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almenex.buick_tv.fragrant.R;

public class CustomDialog extends Dialog {

    private TextView mTitle;
    private TextView mContent;

    private Button mConfirmButton;
    private Button mCancelButton;
    private Button mCenterButton;

    private LinearLayout ll_btn_lines;
    private View block1;
    private View block2;

    /**
     * Created on the constructing thread's looper. show uses it to put off the line-count check
     * until after the dialog has been shown.
     */
    private Handler handlerPost = new Handler();

    private CustomDialog(Context context, int theme, int layout) {
        super(context, theme);
        init(context, layout);
    }

    public CustomDialog(Context context, int layout) {
        this(context, R.style.CustomDialogStyle, layout);
    }

    /**
     * If the window is null, the view fields stay null and each later setter would throw a
     * NullPointerException.
     */
    private void init(Context context, int layout) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(layout);
            mTitle = window.findViewById(R.id.tv_dialog_title);
            mCenterButton = window.findViewById(R.id.btn_dialog_center);
            ll_btn_lines = window.findViewById(R.id.ll_btn_lines);

            mContent = window.findViewById(R.id.tv_dialog_context);
            block1 = window.findViewById(R.id.block1);
            block2 = window.findViewById(R.id.block2);
            mCancelButton = window.findViewById(R.id.tv_dialog_cancel);
            mConfirmButton = window.findViewById(R.id.tv_dialog_confirm);
            // Width MATCH_PARENT and height WRAP_CONTENT, together with BOTTOM gravity, make the
            // dialog a full-width sheet along the bottom edge of the screen.
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(p);
            window.setGravity(Gravity.BOTTOM);
        }
        // With both flags off, the back key and taps outside leave the dialog open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMsgTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 内容文字较多的时候可以向左对齐
     */
    public void setMsgContent(String content) {
        mContent.setText(content);
    }

    public void setRightBtnContent(String content, int textColor, int backgroundId) {
        mConfirmButton.setText(content);
        mConfirmButton.setTextColor(textColor);
        mConfirmButton.setBackgroundResource(backgroundId);
    }

    public void setLeftBtnContent(String content, int textColor, int backgroundId) {
        mCancelButton.setText(content);
        mCancelButton.setTextColor(textColor);
        mCancelButton.setBackgroundResource(backgroundId);
    }

    public void setCenterBtnContent(String content, int textColor, int backgroundId) {
        mCenterButton.setText(content);
        mCenterButton.setTextColor(textColor);
        mCenterButton.setBackgroundResource(backgroundId);
    }
    /**
     * Number 1 shows only the center button. 3 shows all three buttons with both spacers and a
     * weight sum of 3. Any other value, for example 2 or 0, shows the left and right buttons
     * separated by block1.
     */
    public void setCenterBtnShowNum(int number) {
        if (number==1){
            ll_btn_lines.setWeightSum(2);
            block1.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            mCenterButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.GONE);
        }else if (number==3){
            ll_btn_lines.setWeightSum(3);
            block1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.VISIBLE);
            mCenterButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);
        }else {
            ll_btn_lines.setWeightSum(2);
            block1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.GONE);
            mCenterButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);
        }
    }
    public void setRightBtnListener(View.OnClickListener listener) {
        mConfirmButton.setOnClickListener(listener);
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setCenterListener(View.OnClickListener listener) {
        mCenterButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // Posted rather than run inline so the content view can be laid out first. Before layout,
        // TextView reports 0 lines, which would always pick CENTER.
        handlerPost.post(() -> {
            int lineCount = mContent.getLineCount();
            Log.d("setMsgContent", "setMsgContent: "+lineCount);
            // Example: content that wraps to 3 lines gets LEFT, and a single line gets CENTER.
            if(lineCount>1){
                mContent.setGravity(Gravity.LEFT);
            }else{
                mContent.setGravity(Gravity.CENTER);
            }
        });
    }
}

/*
 * Non-cancellable, full-width loading dialog anchored to the bottom of the screen, showing a
 * message and a frame animation from the supplied layout. The animation is started in show and
 * stopped in dismiss, so it runs only while the dialog is visible. The layout must contain the
 * content text view and loading image ids used in init.
 */
package com.almenex.buick_tv.fragrant.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenex.buick_tv.fragrant.R;

public class CustomDialogNoButton extends Dialog {

    private AnimationDrawable frameAnimation;
    private ImageView iv_loading;
    private TextView mContent;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomDialogNoButton(Context context, int theme, int layout) {
        super(context, theme);
        init(context, layout);
    }

    public CustomDialogNoButton(Context context, int layout) {
        this(context, R.style.CustomDialogStyle, layout);
    }

    private void init(Context context, int layout) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(layout);
            mContent = window.findViewById(R.id.tv_dialog_context);
            iv_loading = window.findViewById(R.id.iv_dialog_loading);
            // The cast below relies on loading_animation inflating to an AnimationDrawable, which
            // an animation-list drawable does; any other drawable type throws ClassCastException.
            iv_loading.setBackgroundResource(R.drawable.loading_animation);
            frameAnimation = (AnimationDrawable) iv_loading.getBackground();

            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 内容文字较多的时候可以向左对齐
     */
    public void setMsgContent(String content,int gravity) {
        // The caller chooses the gravity, for example Gravity.LEFT for long text, whereas
        // CustomDialog picks it from the line count.
        mContent.setGravity(gravity);
        mContent.setText(content);
    }


    @Override
    public void show() {
        super.show();
        // frameAnimation stays null when the window was null during init, so the null check
        // prevents a NullPointerException.
        if (frameAnimation!=null){
            frameAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (frameAnimation!=null){
            frameAnimation.stop();
        }
    }
}

/*
 * Full-screen loading overlay that inflates loading_process_dialog, shows an optional message and
 * plays a frame animation while visible. The constructor builds the view and then sizes the window
 * to cover the whole screen with a transparent status bar. show starts the animation, and
 * hiddenLoading dismisses the dialog and stops the animation. The back key can cancel it, but a
 * touch outside cannot.
 */
package com.almenex.buick_tv.fragrant.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenex.buick_tv.fragrant.R;

public class LoadingDialog extends Dialog {
	private final Context context;
	private AnimationDrawable frameAnimation;

	public LoadingDialog(Context context, String title, int theme) {
		super(context, theme);
		this.context = context;
		initView(title);
		setDialogLocation();
	}

	private void initView(String content) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_process_dialog, null);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		ImageView image = view.findViewById(R.id.progress);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		// Fixed at 160 by 160 pixels, so the spinner's physical size varies with screen density.
		params.width = 160;
		params.height = 160;
		image.setLayoutParams(params);
		image.setBackgroundResource(R.drawable.loading_animation);
		frameAnimation = (AnimationDrawable) image.getBackground();
		TextView tv = view.findViewById(R.id.title);
		// Null or empty content leaves whatever text the layout defines.
		if(content != null && content.length() > 0){
			tv.setText(content);
		}
	}
	@Override
	public void show() {
		super.show();
		if (frameAnimation!=null){
			frameAnimation.start();
		}
	}

	/**
	 * Called once from the constructor after initView. MATCH_PARENT in both directions,
	 * LAYOUT_FULLSCREEN and a transparent status bar let the overlay draw behind the status bar.
	 */
	public void setDialogLocation(){
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		//设置dialog的进出动画
		win.setWindowAnimations(R.style.dialogWindowAnim);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.windowAnimations = R.style.dialogWindowAnim;
		// 设置全屏

		win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		win.setStatusBarColor(Color.TRANSPARENT);
		win.setAttributes(lp);
	}

	/**
	 * 隐藏
	 */
	public void  hiddenLoading(){
		// Acts only while the dialog is showing, so repeated calls do nothing. The animation is
		// stopped after dismissal.
		if (this.isShowing()){
			this.dismiss();
			if (frameAnimation!=null)
			frameAnimation.stop();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key presses are only logged here. The superclass still handles them, and because
		// the dialog is cancelable, that closes it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			System.out.println("dismiss  listener----------");
		}
		return super.dispatchKeyEvent(event);
	}
}

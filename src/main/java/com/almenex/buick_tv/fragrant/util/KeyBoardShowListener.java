package com.almenex.buick_tv.fragrant.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the activity's content.
 */
public class KeyBoardShowListener {
    private final Activity activity;
    private boolean keyboardVisible = false;

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyBoardShowListener(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardListener(OnKeyboardVisibilityListener listener, Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getRootView().getHeight();
            // The keyboard takes more than a sixth of the screen when it shows.
            boolean shown = screenHeight - visible.bottom > screenHeight / 6;
            if (shown != keyboardVisible) {
                keyboardVisible = shown;
                listener.onVisibilityChanged(shown);
            }
        });
    }
}

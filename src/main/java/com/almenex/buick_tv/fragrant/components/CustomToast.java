/*
 * Wraps a platform Toast around a view inflated from custom_toast_layout; setText writes into that
 * view's text field, and the other calls pass straight to the Toast.
 */
package com.almenex.buick_tv.fragrant.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almenex.buick_tv.fragrant.R;

/**
 * A toast that shows its text in custom_toast_layout.
 */
public class CustomToast {
    private final Toast toast;
    private final TextView textView;

    public CustomToast(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        textView = view.findViewById(R.id.custom_toast_text);
        // The Toast is built on the application context, so it keeps no reference to an activity
        // passed in; only the view was inflated with the given context.
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}

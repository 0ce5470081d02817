/*
 * Shows a short custom toast at the bottom with a vertical offset of 55. Any previous toast is
 * cancelled first, and only the newest is kept in the static field.
 */
package com.almenex.buick_tv.fragrant.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.almenex.buick_tv.fragrant.components.CustomToast;

public class ToastUtil {
    private static CustomToast customToast = null;

    public static void showCustomToast(Context context, String text) {
        if (customToast != null) {
            customToast.cancel();
        }

        customToast = new CustomToast(context);
        customToast.setText(text);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setGravity(Gravity.BOTTOM, 0, 55);
        customToast.show();
    }
}

/*
 * Static helpers that derive a 12-character uppercase device identifier from ANDROID_ID, convert
 * between dp and px using the display density, and create a Wi-Fi multicast lock.
 */
package com.almenex.buick_tv.fragrant.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * 设备特征码获取及尺寸换算等工具
 */
public class DevUtil {

    private final static String TAG = "DevUtil";

    private static String androidId = null;//内存缓存

    public static String getDeviceId(Context context) {
        if (DevUtil.androidId == null) {
            // 获取Android设备标识
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        //如果长度 大于12 截取尾部 如果小于12 截取尾部字符串自动补0
        if (androidId.length() > 12) {
            // The cache is overwritten with the 12-character form, so later calls land in the
            // padding branch with padCount 0 and return the same id. For example, abc123 becomes
            // abc123000000 and is returned as ABC123000000, while a 16-character id keeps its last
            // 12.
            androidId = androidId.substring(androidId.length() - 12);
        } else {
            int padCount = 12 - androidId.length();
            for (int i = 0; i < padCount; i++) {
                androidId += "0";
            }
        }
        Log.d(TAG, "getDeviceId address: " + androidId);
        return androidId.toUpperCase();
    }


    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * density);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    //WIFI多点广播锁
    public static WifiManager.MulticastLock getMulticastLock(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only creates the lock; the caller must acquire it to receive multicast packets and
        // release it afterwards.
        return wifiManager.createMulticastLock("com.almenex.car_romatherapy");
    }



}

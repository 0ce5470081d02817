/*
 * A thin wrapper around the system WifiManager for the given Context. It returns scan results and
 * reports whether Wi-Fi is enabled and whether the supplicant has finished connecting. It also
 * starts the system settings screens for the app's details, Wi-Fi network picking and location.
 */
package com.almenex.buick_tv.fragrant.wifi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class MyWiFiManager {
    private WifiManager mWifiManager;

    private final Context context;

    private final String TAG = "WiFiManager";

    public MyWiFiManager(Context context) {
        this.context = context;
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    public List<ScanResult> getWiFiList() {
        // Without fine location permission it returns an empty list instead of results.
        // getScanResults returns the latest stored scan and does not start a new one.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }
        return mWifiManager.getScanResults();
    }


    /**
     * 跳转设置界面
     *
     * @param packageName 应用包名
     */
    public void openAppSettings(String packageName) {
        // Like toWifiSetting and unlike toLocationSetting, this adds no FLAG_ACTIVITY_NEW_TASK, so
        // the constructor's Context should be an Activity for this launch.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 跳转到系统WIFI选择页面
     */
    public void toWifiSetting() {
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        context.startActivity(intent);
    }

    /**
     * 跳转到系统位置信息设置页面
     */
    public void toLocationSetting() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
    }


    public boolean isConnected() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // COMPLETED means association and authentication are done; it does not confirm that an IP
        // address has been assigned.
        return wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }


    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }
}

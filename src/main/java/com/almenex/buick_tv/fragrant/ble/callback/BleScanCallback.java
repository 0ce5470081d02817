package com.almenex.buick_tv.fragrant.ble.callback;

/**
 * ble 设备扫描回调接口
 */
public interface BleScanCallback {
    /**
     * 扫描到设备
     *
     * @param name 设备名称
     * @param mac  设备 mac 地址
     */
    void callback(String name, String mac);
}

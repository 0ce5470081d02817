package com.almenex.buick_tv.fragrant.ble.callback;

/**
 * ble 设备连接回调接口
 */
public interface ConnectCallback {
    /**
     * 连接成功回调
     * 准备好蓝牙连接，可以发送通知
     *
     * @param status 状态
     */
    void callback(boolean isConnected, int status);
}

package com.almenex.buick_tv.fragrant.ble.callback;

/**
 * ble 连接状态更改的回调
 */
public interface ConnectionStateChangeCallback {
    /**
     * 连接状态更改的回调
     *
     * @param state 状态
     */
    void callback(boolean state);
}

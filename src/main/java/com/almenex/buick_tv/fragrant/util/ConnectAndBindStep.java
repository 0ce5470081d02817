package com.almenex.buick_tv.fragrant.util;

/**
 * Values are declared in connection order, from DISCONNECT to BOUND; reordering them changes their
 * ordinals.
 */
public enum ConnectAndBindStep {
    /** 未连接 */
    DISCONNECT,
    /** 连接Ble */
    BLE_CONNECTED,
    /** 连接wifi中 */
    WIFI_CONNECTING,
    /** 连接wifi成功 */
    WIFI_CONNECTED,
    /** wifi请求成功 */
    SOCKET_CONNECTED,
    /** 绑定中 */
    BINDING,
    /** 绑定成功 */
    BOUND,
}

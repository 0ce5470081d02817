/*
 * Single-method callback that reports a ConnectAndBindStep with a message.
 */
package com.almenex.buick_tv.fragrant.wifi.callback;

import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;

/**
 * 功能描述：连接热点的监听的步骤接口
 */
public interface EventCallback {

    /**
     * Receives the step reached and accompanying text.
     */
    void listener(ConnectAndBindStep step, String message);
}

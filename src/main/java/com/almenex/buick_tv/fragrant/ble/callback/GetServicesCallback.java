package com.almenex.buick_tv.fragrant.ble.callback;

import java.util.List;

/**
 * ble 设备服务和特性获取回调接口
 */
public interface GetServicesCallback {
    /**
     * 返回 bleService
     *
     * @param services 服务
     */
    void callback(List<String> services);
}

package com.almenex.buick_tv.fragrant.ble.callback;

/**
 * ble 特征值改变监听回调接口
 */
public interface CharacteristicChangedCallback {
    /**
     * 当特征值改变的通知回调
     *
     * @param characteristicUuid 特征UUID
     * @param value              特征值
     */
    void callback(String characteristicUuid, String value);
}

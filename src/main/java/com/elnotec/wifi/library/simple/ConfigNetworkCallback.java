/*
 * Receives the provisioned device's IP on success, or a numeric failure code.
 */
package com.elnotec.wifi.library.simple;

/**
 * 智能配网接口
 */
public interface ConfigNetworkCallback {
    void success(String ip);
    //4、配网失败（无返回结果） 5、配网失败（配网结果不成功）
    void failure(int mode);
}

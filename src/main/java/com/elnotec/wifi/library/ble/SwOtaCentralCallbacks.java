/*
 * Receives startOTA events: configuration start, network not configured, progress text, success
 * and failure.
 */
package com.elnotec.wifi.library.ble;

public interface SwOtaCentralCallbacks {
    void onOtaStartConfig();

    void onOtaNetworkIsNotConfigured();

    void onOtaProgress(String progress);

    void onOtaSuccess();

    void onOtaFailure();
}

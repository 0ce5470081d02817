/*
 * Contract for starting and stopping Wi-Fi provisioning, reading current Wi-Fi state and receiving
 * results through a callback.
 */
package com.elnotec.wifi.library.simple;

import com.elnotec.wifi.library.bean.StateResult;

public interface ConfigNetworkApi {
    void startConfig(int mode, StateResult stateResult, String password);

    void stopConfig();

    void setCallback(ConfigNetworkCallback configCallback);

    StateResult getStateResult();
}

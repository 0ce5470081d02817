/*
 * Reports how setNetwork ended: success with a result string, or failure with no details.
 */
package com.elnotec.wifi.library.ble;

public interface SwNetworkCentralCallbacks {
    void success(String result);

    void failure();
}

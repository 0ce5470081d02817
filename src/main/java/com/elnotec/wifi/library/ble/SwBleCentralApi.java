/*
 * Declares the operations a BLE central exposes: scanning, connecting with or without a PIN,
 * sending raw bytes, and reading or setting a peripheral's IP, DHCP, mask, gateway, DNS, broker,
 * port, topic, certificate and key. It also covers Wi-Fi provisioning, OTA, reboot and reset.
 */
package com.elnotec.wifi.library.ble;

public interface SwBleCentralApi {
    public void initialize();

    /**
     * Getter-style methods here return void, so their results can only arrive asynchronously, for
     * example through the object registered here.
     */
    public void setCallbacks(SwBleCentralCallbacks callbacks);

    public boolean isBtEnabled();

    public boolean enabled();

    /**
     * The period is a boxed Long, so callers can pass null.
     */
    public void startScan(Long scanPeriod);

    public void stopScan();

    public boolean connect(String address);

    public boolean connect(String address, String pin);

    public boolean send(byte[] values);

    public void disconnect();

    public void getMac();

    public void setDhcp(boolean isDhcp);

    public void getDhcp();

    public void setIp(String ip);

    public void getIp();

    public void setMask(String mask);

    public void setGw(String gw);

    public void setDns(String dns);

    public void setBroker(String mqttServer);

    public void setPort(String port);

    public void setTopic(String topic);

    public void setCert(String cert);

    public void setKey(String key);

    /**
     * The result comes back through the callback passed in, not through the one given to
     * setCallbacks.
     */
    public void setNetwork(String ssid, String key, SwNetworkCentralCallbacks callback);

    /**
     * Progress and outcome go to the callback passed in.
     */
    public void startOTA(String path, SwOtaCentralCallbacks callback);

    public void setReboot();

    public void reset();

    public void getVer();

    public void getVersion();

    public boolean isConnect();
}

package com.almenex.buick_tv.fragrant.bean;

/**
 * Where the device's socket is: its address and port, and the id this phone binds with.
 */
public class MdnsServiceParams {
    private final String ip;
    private final String port;
    private final String devId;

    public MdnsServiceParams(String ip, String port, String devId) {
        this.ip = ip;
        this.port = port;
        this.devId = devId;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public String toString() {
        return "MdnsServiceParams{ip='" + ip + "', port='" + port + "', devId='" + devId + "'}";
    }
}

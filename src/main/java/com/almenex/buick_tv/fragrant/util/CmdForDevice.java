/*
 * Builds command frames for the device with a fluent builder. addCmdType and addParams store the
 * parts in a map, and builder wraps them in order: the ABCD header, type, payload byte count,
 * payload, the checksum from CmdAnalysis.accumulation, and the 0A0D tail.
 */
package com.almenex.buick_tv.fragrant.util;

import android.util.Log;

import java.util.HashMap;

public class CmdForDevice {

    public static final String SEND_HEADER = "ABCD"; //指令
    public static final String REPORT_HEADER = "DCBA"; //上报数据
    public static final String END = "0A0D";

    private final static String TAG = "CmdForDevice";

    private HashMap<String, String> cmdDataMap = new HashMap<>();

    public CmdForDevice addCmdType(String cmdType) {
        cmdDataMap.put("cmdType", cmdType);
        return this;
    }

    public CmdForDevice addParams(String data) {
        if (cmdDataMap.containsKey("data")) {
            cmdDataMap.put("data", cmdDataMap.get("data") + data);
        } else {
            cmdDataMap.put("data", data);
        }
        return this;
    }

    /**
     * addParams must have been called first, because data.length() is read. The map is never
     * cleared, so parameters keep accumulating across builder calls.
     */
    public String builder() {
        String cmdType = cmdDataMap.get("cmdType");
        String data = cmdDataMap.get("data");
        Log.d(TAG, "builder: " + data);
        String needCheck = cmdType + CommApi.decToHexPadStart0(data.length() / 2).toUpperCase() + data;
        String accumulation = CmdAnalysis.accumulation(needCheck);
        return SEND_HEADER + needCheck + accumulation + END;
    }


}

/*
 * Validates frames reported by the device and extracts their payload. A frame is hex text: the
 * DCBA header, then command type and length, then the payload, a one-byte additive checksum and a
 * four-character tail. checkCmd verifies the checksum through checkNum and accumulation, then
 * strips everything but the payload.
 */
package com.almenex.buick_tv.fragrant.util;

import android.util.Log;

public class CmdAnalysis {

    private final static String TAG = "CmdAnalysis";

    //校验模块
    static boolean checkNum(String needCheck, String checkNum) {
        String str = accumulation(needCheck);
        return str.equalsIgnoreCase(checkNum);
    }

    /**
     * Reads data as two-character pairs, so input of odd length throws on the last substring. It
     * keeps the last two characters of the converted sum, left-padded to two, so a sum of 258
     * whose hex text is 102 yields 02.
     */
    public static String accumulation(String data) {
        int sum = 0;
        for (int i = 0; i < data.length(); i += 2) {
            sum = sum + CommApi.hexToDec(data.substring(i, i + 2));
        }
        String hex = CommApi.decToHex(sum);
        if (hex.length() < 2) hex = "0" + hex;
        return hex.substring(hex.length() - 2).toUpperCase();
    }

    /**
     * Fourteen characters is the smallest frame that holds a header, type and length, a checksum
     * and a tail; a frame of exactly 14 returns an empty payload. Only the header is checked; the
     * tail is never examined.
     */
    public static String checkCmd(String data) {
        if (data.length() < 14) {
            Log.d(TAG, "长度校验失败");
            return null;
        }
        String head = data.substring(0, 4);
        if (!"DCBA".equals(head)) {
            Log.d(TAG, "数据校验帧头错误");
            return null;
        }
        String devData = data.substring(4, data.length() - 6);//去除两头 帧头、校验
        boolean checksumMatches = checkNum(devData, data.substring(data.length() - 6, data.length() - 4));
        if (!checksumMatches) {
            Log.d(TAG, "数据校验错误" + data);
            return null;
        }
        return data.substring(8, data.length() - 6); //去除两头 帧头、Cmd类型、长度内容、校验内容、尾
    }


}

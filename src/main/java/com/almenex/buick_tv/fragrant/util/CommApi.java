package com.almenex.buick_tv.fragrant.util;

import com.almenex.buick_tv.fragrant.AppApplication;
import com.almenex.buick_tv.fragrant.bean.AromatherapyType;

import java.util.ArrayList;

/**
 * Hex text and number conversions for the device frames, two hex characters a byte.
 */
public class CommApi {

    public static int hexToDec(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String decToHex(int dec) {
        return Integer.toHexString(dec);
    }

    /**
     * One byte as two hex digits, e.g. 5 gives "05".
     */
    public static String decToHexPadStart0(int dec) {
        return String.format("%02X", dec & 0xFF);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        for (byte b : bytes) {
            str.append(decToHexPadStart0(b));
        }
        return str.toString();
    }

    public static ArrayList<Integer> getDecStringList(String hex) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            list.add(hexToDec(hex.substring(i, i + 2)));
        }
        return list;
    }

    public static int[] cmdToByteArray(String hex) {
        ArrayList<Integer> list = getDecStringList(hex);
        int[] bytes = new int[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static int twoByteHexToDec(int high, int low) {
        return (high << 8) | low;
    }

    /**
     * The known type of that id, or a type without a name for 0 and unknown ids.
     */
    public static AromatherapyType getTypeObjById(int typeId) {
        AromatherapyType type = AppApplication.types.get(typeId);
        return type != null ? type : new AromatherapyType(-1, typeId);
    }
}

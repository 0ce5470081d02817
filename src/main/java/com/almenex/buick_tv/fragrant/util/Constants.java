/*
 * Shared app-wide values: two device-name prefixes, the BLE service UUID with its notify and write
 * characteristic UUIDs, and a service phone number. It also holds a mutable static
 * MdnsServiceParams, which is null until it is assigned.
 */
package com.almenex.buick_tv.fragrant.util;

import com.almenex.buick_tv.fragrant.bean.MdnsServiceParams;

public class Constants {

    public static MdnsServiceParams mdnsServiceParams = null;

    public static final String BLE_DEVICE_NAME_PREFIX = "SGM-Fragrance-";
    public static final String DEVICE_NAME_PREFIX = "Hi-PRIVATE-";


    public static final String SERVICE_ID = "15f1e600-a277-43fc-a484-dd39ef8a9100";
    public static final String NOTIFY_CHARACTERISTIC_ID = "15f1e601-a277-43fc-a484-dd39ef8a9100";
    public static final String WRITE_CHARACTERISTIC_ID = "15f1e602-a277-43fc-a484-dd39ef8a9100";
    public static final String serviceTel = "4000000000"; //售前售后电话


}

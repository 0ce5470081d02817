/*
 * Static helpers that walk a raw BLE advertisement as a chain of length-prefixed groups, where
 * each group's first byte counts the bytes after it, so the next group starts at i+len+1.
 * parseBeacon looks for a Service Data group whose first data byte is 0xF0 and classifies it as a
 * gateway or a sensor. For sensors it hands the whole record to parseSensor, which finds a
 * manufacturer-specific group and slices out battery, temperature, humidity and name.
 * hasBeaconService and getBatteryLevel repeat the same walk, for a yes/no answer or a single
 * battery byte. The class keeps no mutable state.
 */
package app.ble.parse;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.ble.model.Beacon;
import app.ble.model.SensorData;

public class BeaconParser {

    //数字和大写字母的ASCII码
    private static final byte[] ALPHANUMERIC_BYTES = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70,
            71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90};

    /**
     * 将广播包转换为Beacon对象
     *
     * @param scanRecord 广播数据
     * @return Beacon对象
     */
    public static Beacon parseBeacon(byte[] scanRecord) throws BufferUnderflowException {
        //遍历一遍广播包，分离出每一个广播组
        for (int i = 0; i < scanRecord.length; ) {
            //获取广播组的长度
            int len = toUnsigned(scanRecord[i]);
            //结束条件
            if (len == 0) {
                // A zero length byte stops the scan, and the method returns null.
                break;
            }
            // Stops unless the type byte and the first data byte both exist, so reading i+1 and
            // i+2 is in range.
            if (i + 2 >= scanRecord.length) {
                break;
            }
            //获取广播组的类型
            int type = toUnsigned(scanRecord[i + 1]);
            //获取广播组的值
            int beaconType = toUnsigned(scanRecord[i + 2]);

            //广播类型是 Service Data - 16-bit UUID 0x16 并且 值是 0xF0
            if (type == 0x16 && beaconType == 0xf0) {
                // The copy starts at i+2, so beaconData[0] is the 0xF0 byte itself, and
                // beaconData[2] and [12] are scanRecord[i+4] and [i+14]. A short buffer in get, or
                // a copy shorter than 13 bytes, lands in the catch and returns null.
                try {
                    //保存广播组的值
                    byte[] beaconData = new byte[len];
                    //将广播包通过ByteBuffer读取
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
                    //跳过长度和类型两个字节
                    buffer.position(i + 2);
                    //将ByteBuffer中的值传给beaconData
                    buffer.get(beaconData, 0, beaconData.length);
                    //判断是否是网关
                    if (beaconData[2] == 0x1c) {
                        // A value of 0x1C here marks a gateway, which carries no sensor fields, so
                        // only the battery byte is kept.
                        Log.i("TAG", "getBeacon: gateway");
                        Log.i("TAG", "原数据: " + toHexString(beaconData, false));
                        Log.i("TAG", "模块类型: " + beaconData[2]);
                        Log.i("TAG", "电池: " + beaconData[12]);
                        return new Beacon(null, true, beaconData[12]);
                    } else if (isSensorRecord(scanRecord)) {
                        // Both the sensor check and parseSensor rescan the whole record from its
                        // start, not just this group.
                        Log.i("TAG", "getBeacon: sensor");
                        Log.i("TAG", "原数据: " + toHexString(beaconData, false));
                        Log.i("TAG", "模块类型: " + beaconData[2]);
                        Log.i("TAG", "电池: " + beaconData[12]);
                        return new Beacon(parseSensor(scanRecord), false, beaconData[12]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            //下一组广播
            i += len + 1;
        }
        // Null means no group qualified. A matching group that is neither gateway nor sensor is
        // skipped and the scan goes on.
        return null;
    }

    // 解析设备名
    public static String parseDeviceName(byte[] scanRecord) throws BufferUnderflowException {
        //遍历一遍广播包，分离出每一个广播组
        for (int i = 0; i < scanRecord.length; ) {
            //获取广播组的长度
            int len = toUnsigned(scanRecord[i]);
            //结束条件
            if (len == 0) {
                break;
            }
            // Only the type byte must exist here. The data length is enforced by the buffer read
            // below.
            if (i + 1 >= scanRecord.length) {
                break;
            }
            //获取广播组的类型
            int type = toUnsigned(scanRecord[i + 1]);

            //广播类型是 COMPLETE_LOCAL_NAME
            if (type == 0x09) {
                //设备名
                try {
                    //保存广播组的值
                    byte[] nameData = new byte[len - 1];
                    //将广播包通过ByteBuffer读取
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
                    //跳过长度和类型两个字节
                    buffer.position(i + 2);
                    //将ByteBuffer中的值传给nameData
                    buffer.get(nameData, 0, nameData.length);
                    // len counts the type byte, so len-1 name bytes follow at i+2: len 5 gives a
                    // 4-byte name, and len 1 gives an empty one. A group that runs past the record
                    // underflows into the catch and returns null.
                    return new String(nameData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            //下一组广播
            i += len + 1;
        }
        // Null when there is no Complete Local Name group of type 0x09.
        return null;
    }

    /**
     * Decodes the first manufacturer-specific group (type 0xFF) whose next three bytes are 0xFF,
     * 0xF0, 0x02. Returns null if there is no such group, or if that group is too short or
     * overruns the record.
     */
    public static SensorData parseSensor(byte[] scanData) {
        SensorData result = null;
        int index = 0;
        // Stopping one short of the end keeps index+1 readable.
        while (index < scanData.length - 1) {
            // 获取len字节长度
            int fieldLen = scanData[index] & 0xff;
            if (fieldLen == 0) {
                break;
            }
            // 判断是否是厂商自定义数据
            if ((scanData[index + 1] & 0xff) == 0xff) {
                if (index + 4 < scanData.length
                        && (scanData[index + 2] & 0xff) == 0xff && (scanData[index + 3] & 0xff) == 0xf0
                        && (scanData[index + 4] & 0xff) == 0x2) {
                    // Below 9 the name length would be negative. index+fieldLen is the group's
                    // last byte, so it must lie inside the array.
                    if (fieldLen < 9 || index + fieldLen >= scanData.length) {
                        break;
                    }
                    // Layout from index: type, three marker bytes, battery at index+5, four
                    // reading bytes at index+6..9, then the name from index+10.
                    byte[] temAndHum = new byte[4];
                    System.arraycopy(scanData, index + 6, temAndHum, 0, temAndHum.length);
                    result = new SensorData();
                    result.setBattery(Integer.toHexString(scanData[index + 5] & 0xff));
                    // Nine bytes precede the name: the type, three markers, battery and four
                    // reading bytes. For example, fieldLen 13 leaves a 4-byte name ending at
                    // index+13.
                    int nameLen = (scanData[index] & 0xff) - 9;
                    byte[] nameData = new byte[nameLen];
                    System.arraycopy(scanData, index + 10, nameData, 0, nameLen);
                    result.setName(new String(nameData));
                    // Each half is one byte in lowercase hex with no padding, so bytes 0x25 and
                    // 0x06 give "25.6" and 0x25 with 0x10 gives "25.10".
                    result.setTemperature(
                            Integer.toHexString(temAndHum[0] & 0xff) + "." + Integer.toHexString(temAndHum[1] & 0xff));
                    result.setHumidity(
                            Integer.toHexString(temAndHum[2] & 0xff) + "." + Integer.toHexString(temAndHum[3] & 0xff));
                    // Only the first matching group is decoded.
                    break;
                }
                // A manufacturer group with other marker bytes is skipped like any other group.
                index += fieldLen + 1;
                if (index >= scanData.length - 1) {
                    break;
                }
            } else {
                index += fieldLen + 1;
                if (index >= scanData.length - 1) {
                    break;
                }
            }
        }
        return result;
    }

    //将一个字节解析为无符号整数
    public static int toUnsigned(byte b) {
        // Masking undoes sign extension, so byte -1 becomes 255.
        return b & 0xff;
    }

    //十六进制字符表
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    /**
     * 将字节数组转换大写十六进制字符串。
     *
     * @param bytes 字节数组。
     * @return 十六进制字符串。
     */
    public static String toHexString(final byte[] bytes, final boolean add0x) {
        // Null input yields an empty string rather than an exception.
        if (bytes == null) {
            return "";
        } else {
            return toHexStringRange(bytes, 0, bytes.length, add0x);
        }
    }

    /**
     * 将字节数组的一部分转换大写十六进制字符串。
     *
     * @param bytes     字节数组。
     * @param offset    起始字节索引位置。
     * @param maxLength 最大转换字节长度。
     * @return 十六进制字符串。
     */
    public static String toHexStringRange(final byte[] bytes, final int offset, final int maxLength,
                                          final boolean add0x) {
        // An offset at or past the end, or a non-positive maxLength, gives an empty string.
        // Otherwise maxLength is clamped to the bytes left after offset.
        if (bytes == null || bytes.length <= offset || maxLength <= 0) {
            return "";
        } else {
            final int length = Math.min(maxLength, bytes.length - offset);
            // Two characters per byte, high nibble first, so {0x0A, 0xFF} becomes "0AFF", or
            // "0x0AFF" with add0x.
            final char[] chars = new char[length << 1];
            for (int i = 0; i < length; i++) {
                final int b = bytes[offset + i] & 0xff;
                chars[(i << 1)] = HEX_CHARS[b >>> 0x4];
                chars[(i << 1) + 0x1] = HEX_CHARS[b & 0xf];
            }
            if (!add0x) {
                return new String(chars);
            }
            return "0x" + new String(chars);
        }
    }

    /**
     * Uses the same walk and marker test as parseSensor but skips its length checks, so a record
     * can pass here while parseSensor still returns null.
     */
    public static boolean isSensorRecord(byte[] scanData) {
        int index = 0;
        while (index < scanData.length - 1) {
            // 获取len字节长度
            int fieldLen = scanData[index] & 0xff;
            if (fieldLen == 0) {
                break;
            }
            // 判断是否是厂商自定义数据
            if ((scanData[index + 1] & 0xff) == 0xff) {
                if (index + 4 < scanData.length
                        && (scanData[index + 2] & 0xff) == 0xff && (scanData[index + 3] & 0xff) == 0xf0
                        && (scanData[index + 4] & 0xff) == 0x2) {
                    return true;
                }
                index += fieldLen + 1;
                if (index >= scanData.length - 1) {
                    break;
                }
            } else {
                index += fieldLen + 1;
                if (index >= scanData.length - 1) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Returns the byte at offset 12 of the data copied from the first 0xF0 Service Data group,
     * which is scanRecord[i+14], boxed as a Byte. Returns null when there is no such group or too
     * few bytes.
     */
    public static Byte getBatteryLevel(byte[] scanRecord, String address) {
        // 判断是否有beacon service
        if (BeaconParser.hasBeaconService(scanRecord)) {
            //遍历一遍广播包，分离出每一个广播组
            for (int i = 0; i < scanRecord.length; ) {
                //获取广播组的长度
                int len = toUnsigned(scanRecord[i]);
                // This walk has no zero-length stop, but a zero length still advances i by one.
                if (i + 2 >= scanRecord.length) {
                    break;
                }
                //获取广播组的类型
                int type = toUnsigned(scanRecord[i + 1]);
                //获取广播组的值
                int beaconType = toUnsigned(scanRecord[i + 2]);
                //广播类型是 Service Data - 16-bit UUID 0x16 并且 值是 0xF0
                if (type == 0x16 && beaconType == 0xf0) {
                    // Checked up front so the buffer read cannot underflow: len bytes must remain
                    // from i+2 onward.
                    if (len > scanRecord.length - (i + 2)) {
                        return null;
                    }
                    //保存广播组的值
                    byte[] beaconData = new byte[len];
                    //将广播包通过ByteBuffer读取
                    ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
                    //跳过长度和类型两个字节
                    buffer.position(i + 2);
                    //将ByteBuffer中的值传给beaconData
                    buffer.get(beaconData, 0, beaconData.length);

                    // Offset 12 must exist in the copy, so len must be at least 13.
                    if (beaconData.length <= 12) {
                        return null;
                    }
                    return beaconData[12];
                }
                //下一组广播
                i += len + 1;
            }
        }
        return null;
    }

    /**
     * Returns true at the first group whose type is 0x16 and whose first data byte is 0xF0. It
     * reads nothing further into that group.
     */
    public static boolean hasBeaconService(byte[] scanRecord) {
        //遍历一遍广播包，分离出每一个广播组
        for (int i = 0; i < scanRecord.length; ) {
            //获取广播组的长度
            int len = toUnsigned(scanRecord[i]);
            //结束条件
            if (len == 0) {
                break;
            }
            if (i + 2 >= scanRecord.length) {
                break;
            }
            //获取广播组的类型
            int type = toUnsigned(scanRecord[i + 1]);
            //获取广播组的值
            int beaconType = toUnsigned(scanRecord[i + 2]);
            //广播类型是 Service Data - 16-bit UUID 0x16 并且 值是 0xF0
            if (type == 0x16 && beaconType == 0xf0) {
                return true;
            }
            //下一组广播
            i += len + 1;
        }
        return false;
    }
}

package app.ble.parse

import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Reads the phone's Wi-Fi connection: SSID, address and band.
 */
object WifiHelper {

    private var cachedAddress: String? = null

    fun isWifiEnabled(wifiManager: WifiManager?): Boolean = wifiManager?.isWifiEnabled == true

    /** The SSID without the quotes Android puts around it; "" when there is none. */
    fun getSsid(info: WifiInfo?): String {
        val ssid = info?.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) return ""
        return if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid.substring(1, ssid.length - 1) else ssid
    }

    /** An address as WifiInfo gives it (first octet in the low byte) in dotted form. */
    fun intToIp(ip: Int): String {
        val address = "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
        cachedAddress = address
        return address
    }

    /** The first IPv4 address of an interface that is up and not loopback, else the cached one. */
    fun getFallbackAddress(): String? {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address) {
                        cachedAddress = address.hostAddress
                        return cachedAddress
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cachedAddress
    }

    fun getCachedAddress(): String? = cachedAddress

    fun is5G(frequency: Int): Boolean = frequency in 4900..5900

    /** The SSID's raw bytes where the system has them, else the given ones. */
    fun getSsidBytes(info: WifiInfo?, fallback: ByteArray): ByteArray {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val bytes = info?.wifiSsid?.bytes
            if (bytes != null && bytes.isNotEmpty()) return bytes
        }
        return fallback
    }
}

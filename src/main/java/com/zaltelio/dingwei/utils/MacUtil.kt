/*
 * Reads device identifiers. IMEI, Wi-Fi MAC and serial become an empty string when the call throws
 * or returns null. The pseudo ID is a name-based UUID built from build fields. The local address
 * falls back to the loopback text.
 */
package com.zaltelio.dingwei.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** 设备信息，取不到时给空串 */
@SuppressLint("MissingPermission", "HardwareIds")
object MacUtil {
    fun getIMEI(ctx: Context): String = try {
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getMac(ctx: Context): String = try {
        (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getSerialNumber(): String = try {
        // Build.getSerial exists only from API 26. If it throws, for example for lack of
        // permission, the older SERIAL field is used.
        if (Build.VERSION.SDK_INT >= 26) Build.getSerial() else Build.SERIAL
    } catch (e: Exception) {
        Build.SERIAL
    } ?: ""

    /**
     * The UUID depends only on these build fields, so every device reporting the same values gets
     * the same ID.
     */
    fun getUniquePsuedoID(): String = UUID.nameUUIDFromBytes(
        (Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).toByteArray()
    ).toString()

    fun getlocalIp(): String = try {
        // Takes the first non-loopback IPv4 address across all interfaces, in enumeration order.
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
    } catch (e: Exception) {
        null
    } ?: "127.0.0.1"
}

/*
 * Gives upper-case hex, two digits per byte; and 0xFF stops sign extension, so byte 0x8F gives 8F,
 * not FFFFFF8F.
 */
package com.evmero.protocol.util

object HexUtil {

    /**
     * 字节数组转十六进制字符串，如 "8F08"；null 为空字符串
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null) return ""
        return bytes.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
    }
}

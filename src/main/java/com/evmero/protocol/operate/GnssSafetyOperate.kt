/*
 * Builds and parses the BLE packets, all starting with 0x8F, for location requests and pushes
 * (command 0x08) and for safety-protection start and stop (command 0x09), and sends incoming
 * device packets on to two optional listeners. One shared instance keeps the listeners and the
 * safetyOpen flag. Each outgoing call builds a fixed-size little-endian buffer, logs it as hex and
 * passes it to the inherited send. The handler picks the command from byte 1, then reads byte 2
 * and byte 3 for subtype and direction. A success acknowledgement (0x09, 0x01, 0x01) reports
 * safetyOpen, so it reflects whichever of start or stop ran last.
 */
package com.evmero.protocol.operate

import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.evmero.protocol.BaseOperate
import com.evmero.protocol.listener.data.IGNSSOptListener
import com.evmero.protocol.listener.data.ISafetyProtectionOptListener
import com.evmero.protocol.model.datas.GnssLocationData
import com.evmero.protocol.model.enums.EGNSSState
import com.evmero.protocol.model.enums.EGnssOptType
import com.evmero.protocol.model.enums.ESafetyProtectionState
import com.evmero.protocol.util.HexUtil
import com.evmero.protocol.util.LogUtil

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 亲情安全守护(GNSS运动、安全守护、SOS上报)
 */

class GnssSafetyOperate private constructor() : BaseOperate() {

    /**
     * Kotlin initialises an object on first access, so the single instance is created only when
     * getInstance is first called.
     */
    private object SingletonHolder {
        private val INSTANCE = GnssSafetyOperate()
        fun getInstance() = INSTANCE
    }

    companion object {
        fun getInstance() = SingletonHolder.getInstance()
    }

    /**
     * Listeners may be null, and a callback is skipped while its listener is unset.
     */
    private var gnssListener: IGNSSOptListener? = null

    private var safetyListener: ISafetyProtectionOptListener? = null

    /**
     * Holds the last state the phone sent (start or stop), false until then. It is read only when
     * the device acknowledges a command.
     */
    private var safetyOpen = false

    /**
     * Used only to log the device's timestamp, in the default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Gives log labels for function codes. Any unlisted code gives the unknown label.
     */
    private fun getFunctionName(function: Int): String {
        return when (function) {
            0x01 -> "GNSS运动"
            0x02 -> "亲情安全守护"
            0x03 -> "SOS紧急求助"
            0x04 -> "预留"
            else -> "未知"
        }
    }

    /**
     * 打包：推送位置信息
     * @return ByteArray
     */
    private fun buildLocationPacket(
        function: Int,
        data: GnssLocationData
    ): ByteArray {
        // The 18-byte layout is: header at bytes 0–1, function at 2, direction at 3, state at 4,
        // rssi at 5, then longitude, latitude and altitude as 4-byte little-endian ints at offsets
        // 6, 10 and 14.
        val buffer = ByteBuffer.allocate(18)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(0x8F.toByte()) // 0x8F
        buffer.put(0x08.toByte()) // 0x08
        buffer.put(function.toByte())  // 功能 运动、SOS、安全守护（1个字节）
        buffer.put(0x02.toByte()) // 推送
        buffer.put(data.state.code)  // 状态
        // Only the low 8 bits of rssi are kept.
        buffer.put(data.rssi.toByte()) // rssi
        // Degrees are scaled by 100000 and truncated toward zero, so 22.5 becomes 2250000.
        // parseGnssData reverses this.
        val lng = (data.longitude * 100000).toInt()
        val lat = (data.latitude * 100000).toInt()
        val alt = data.altitude
        buffer.putInt(lng) // 经度
        buffer.putInt(lat) // 纬度
        buffer.putInt(alt) // 高度
        return buffer.array()
    }

    // 安全守护
    private fun buildSafetyPacket(isStart: Boolean): ByteArray {
        // The 8-byte layout is: header 0x8F 0x09, subtype 0 at byte 2, start/stop flag at byte 3,
        // then Unix seconds at offset 4.
        val buffer = ByteBuffer.allocate(8)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(0x8F.toByte()) // 0x8F
        buffer.put(0x09.toByte()) // 0x09
        buffer.put(0.toByte())
        buffer.put((if (isStart) 0x01 else 0x02).toByte())  // 0x01 开始 0x02 结束
        // Uses the phone's current time in whole seconds, with milliseconds dropped.
        val time = (System.currentTimeMillis() / 1000).toInt()
        buffer.putInt(time)
        return buffer.array()
    }

    private fun parseGnssData(data: ByteArray): GnssLocationData? {
        // Needs all 18 bytes. A shorter packet gives null, which the handler treats differently
        // for requests and pushes.
        if (data.size < 18) return null
        return if (data[0] == 0x8F.toByte() && data[1] == 0x08.toByte()) {
            val buffer = ByteBuffer.wrap(data)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // Subtype and direction are read as unsigned only for the log labels; the returned
            // object does not carry them.
            val subtype = data[2].toInt() and 0xFF
            val direction = data[3].toInt() and 0xFF
            val satelliteState = EGNSSState.getStateWithCMD(data[4])
            val rssi = data[5]
            // This divides by 100000.0, the inverse of buildLocationPacket, so 2250000 reads back
            // as 22.5.
            val lng = buffer.getInt(6) / 100000.0
            val lat = buffer.getInt(10) / 100000.0
            val alt = buffer.getInt(14)

            val dirName = when (direction) {
                0x01 -> "请求"
                0x02 -> "推送"
                else -> "未知"
            }
            val typeName = when (subtype) {
                0x01 -> "GNSS运动"
                0x02 -> "亲情安全守护"
                0x03 -> "SOS紧急求助"
                else -> "未知"
            }
            val result = GnssLocationData(
                state = satelliteState,
                rssi = rssi.toInt(),
                longitude = lng,
                latitude = lat,
                altitude = alt
            )
            LogUtil.d("-亲情安全守护-", "解析的GNSS数据：【$typeName】 - 【$dirName】 -> $result")
            result
        } else null
    }

    /**
     * 打包：请求位置信息
     */
    private fun buildRequestPacket(function: Int): ByteArray {
        // The request uses the same 18-byte length as a push, but only the first 4 bytes are set.
        // ByteBuffer.allocate leaves the other 14 as zero.
        val buffer = ByteBuffer.allocate(18)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(0x8F.toByte()) // 0x8F
        buffer.put(0x08.toByte()) // 0x08
        buffer.put(function.toByte())  // 功能
        buffer.put(0x01.toByte()) //请求
        return buffer.array()
    }

    override fun handler(value: ByteArray?) {
        super.handler(value)
        LogUtil.d("-亲情安全守护-", "GNSS运动&安全守护&SOS上报指令->：" + HexUtil.bytesToHex(value))
        // At least the command byte must be present before dispatch.
        if (value == null || value.size < 2) return
        when (value[1]) {
            0x08.toByte() -> {
                if (value.size < 4) {
                    LogUtil.e("-亲情安全守护-", "GNSS运动&安全守护&SOS上报指令【异常】！！！")
                    return
                }
                // The byte is sign-extended, so codes of 0x80 and above reach getTypeWithCMD as
                // negative numbers.
                val type = value[2].toInt() //运动，sos，安全守护
                val direction = value[3] //请求，推送
                val data = parseGnssData(value)
                when (direction) {
                    // If the device requests with fewer than 18 bytes, parsing gives null and the
                    // listener gets coordinates of 0.0.
                    0x01.toByte() -> gnssListener?.onDeviceGNSSOptRequest(
                        EGnssOptType.getTypeWithCMD(type),
                        data?.longitude ?: 0.0,
                        data?.latitude ?: 0.0
                    )
                    // A push is passed on only if the full location parsed. Otherwise it is just
                    // logged.
                    0x02.toByte() -> if (data != null) {
                        gnssListener?.onDeviceGNSSOptReport(
                            EGnssOptType.getTypeWithCMD(type),
                            data
                        )
                    } else {
                        LogUtil.e("-亲情安全守护-", "GNSS运动&安全守护&SOS上报指令【异常】！！！")
                    }
                    else -> {

                    }
                }
            }
            0x09.toByte() -> {
                if (value.size < 4) {
                    LogUtil.e("-亲情安全守护-", "安全守护上报指令【异常】！！！")
                    return
                }
                // Subtype 0x00 means the device starts or stops protection itself. Subtype 0x01 is
                // the device's answer to startSafetyProtection or stopSafetyProtection.
                val type = value[2]
                when (type) {
                    0x00.toByte() -> {
                        if (value.size < 8) {
                            LogUtil.e("-亲情安全守护-", "安全守护上报指令【异常】！！！")
                            return
                        }
                        // Any flag other than 0x01 is treated as a stop.
                        val open = value[3] == 0x01.toByte()
                        // Reads 4 little-endian bytes at offset 4 and masks them to unsigned, so
                        // bytes 00 00 00 80 give 2147483648 rather than a negative value.
                        val time = ByteBuffer.wrap(value, 4, 4).apply {
                            order(ByteOrder.LITTLE_ENDIAN)
                        }.int.toLong() and 0xFFFFFFFFL
                        // Converts seconds to the milliseconds that Date expects.
                        val date = Date(time * 1000) // 转换为 `Date` 对象
                        LogUtil.d("-亲情安全守护-", "设备请求${if (open) "开启" else "停止"}安全守护 $time ：${dateFormat.format(date)}")
                        safetyListener?.onWatchSafetyProtectionOpt(open, time)
                    }
                    0x01.toByte() -> {
                        // A success byte reports the phone's own safetyOpen flag. Any other byte
                        // is mapped to an error state.
                        val reply = value[3] == 0x01.toByte()
                        if (reply) {
                            safetyListener?.onPhoneSafetyProtectionOpt(safetyOpen)
                        } else {
                            safetyListener?.onPhoneSafetyProtectionStartError(
                                ESafetyProtectionState.getStateWithCMD(value[3])
                            )
                        }
                    }
                    else -> {
                        LogUtil.e("-亲情安全守护-", "安全守护上报指令【异常】！！！")
                    }
                }
            }
            else -> {
                // Unknown command bytes are only logged.
                LogUtil.e("-亲情安全守护-", "GNSS运动&安全守护&SOS上报指令【异常】！！！")
            }
        }
    }

    /**
     * A new listener replaces the old one, and null clears it.
     */
    fun setGnssOptListener(gnssListener: IGNSSOptListener?) {
        this.gnssListener = gnssListener
    }

    fun setSafetyProtectionOptListener(safetyListener: ISafetyProtectionOptListener?) {
        this.safetyListener = safetyListener
    }

    /**
     * 推送位置信息（GNSS运动）
     */
    override fun sendLocation(
        data: GnssLocationData,
        client: BluetoothClient,
        mac: String,
        bleWriteResponse: BleWriteResponse
    ) {
        // The base-class hook runs before the packet is built and sent.
        super.sendLocation(data, client, mac, bleWriteResponse)
        val packet = buildLocationPacket(EGnssOptType.GNSS_SPORT.code, data) //运动
        LogUtil.d("-亲情安全守护-", "【${getFunctionName(EGnssOptType.GNSS_SPORT.code)}：推送位置信息】：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

    /**
     * 请求位置信息
     */
    fun requestLocation(
        optType: EGnssOptType,
        client: BluetoothClient,
        mac: String,
        bleWriteResponse: BleWriteResponse
    ) {
        // Unlike the push methods, this calls no base-class counterpart.
        val packet = buildRequestPacket(optType.code)
        LogUtil.d("-亲情安全守护-", "【${optType.des}：请求位置信息】：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

    /**
     * 推送位置信息（亲情安全守护）
     *
     * @param data 用于上报的GNSS位置信息
     */
    override fun sendRouteLocation(
        data: GnssLocationData,
        client: BluetoothClient,
        mac: String,
        bleWriteResponse: BleWriteResponse
    ) {
        super.sendRouteLocation(data, client, mac, bleWriteResponse)
        // Same layout as the motion push; only the function byte differs.
        val packet = buildLocationPacket(EGnssOptType.SAFETY_PROTECTION.code, data) //亲情安全守护
        LogUtil.d("-亲情安全守护-", "【${getFunctionName(EGnssOptType.SAFETY_PROTECTION.code)}：推送位置信息】：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

    /**
     * 开启安全守护
     * */
    override fun startSafetyProtection(client: BluetoothClient, mac: String, bleWriteResponse: BleWriteResponse) {
        super.startSafetyProtection(client, mac, bleWriteResponse)
        // The flag changes before the write, whether or not the write succeeds, so an
        // acknowledgement arriving after this reports true.
        safetyOpen = true // 更新安全守护状态
        val packet = buildSafetyPacket(true)
        LogUtil.d("-亲情安全守护-", "开启安全守护：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

    /**
     * 结束安全守护
     * */
    override fun stopSafetyProtection(client: BluetoothClient, mac: String, bleWriteResponse: BleWriteResponse) {
        super.stopSafetyProtection(client, mac, bleWriteResponse)
        // This is the stop counterpart: once it runs, a success acknowledgement reports false.
        safetyOpen = false // 更新安全守护状态
        val packet = buildSafetyPacket(false)
        LogUtil.d("-亲情安全守护-", "结束安全守护：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

    /**
     * 推送位置信息（SOS紧急求助）
     * @param data GPS信息
     */
    override fun sendSosLocation(
        data: GnssLocationData,
        client: BluetoothClient,
        mac: String,
        bleWriteResponse: BleWriteResponse
    ) {
        super.sendSosLocation(data, client, mac, bleWriteResponse)
        // The SOS push uses the shared 18-byte layout with the SOS function code.
        val packet = buildLocationPacket(EGnssOptType.SOS.code, data)//sos求助
        LogUtil.d("-亲情安全守护-", "【${getFunctionName(EGnssOptType.SOS.code)}：推送位置信息】：${HexUtil.bytesToHex(packet)}")
        send(packet, client, mac, bleWriteResponse)
    }

}

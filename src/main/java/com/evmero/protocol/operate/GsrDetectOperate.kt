/*
 * Runs a skin-conductance detection session on the watch. startDetect stores the listener and
 * sends the start frame, and stopDetect sends the stop frame. handler parses replies whose second
 * byte is 0x0A, reporting progress, the final result, a failure code or a stop. Replies that
 * arrive before any startDetect find no listener and reach no one.
 */
package com.evmero.protocol.operate

import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.evmero.protocol.BaseOperate
import com.evmero.protocol.listener.data.IGsrDetectListener
import com.evmero.protocol.model.datas.GsrDetectResult
import com.evmero.protocol.model.enums.DepressionRisk
import com.evmero.protocol.model.enums.GsrDetectAck
import com.evmero.protocol.util.HexUtil
import com.evmero.protocol.util.LogUtil

class GsrDetectOperate : BaseOperate() {

    /**
     * Set by startDetect and never cleared, so the stop reply after stopDetect still reaches it.
     */
    private var listener: IGsrDetectListener? = null

    override fun handler(data: ByteArray) {
        super.handler(data)
        LogUtil.d("-皮电功能-", "收到数据: ${HexUtil.bytesToHex(data)}")
        if (data[1] == 0x0A.toByte()) {
            // Byte 2 echoes the command that was sent: 1 for detection replies and 2 for stop;
            // other values are ignored.
            when (data[2].toInt()) {
                1 -> {
                    // A zero ack carries progress in byte 4; any non-zero ack is passed to
                    // GsrDetectAck.fromValue as the failure reason.
                    val ack = data[3].toInt() and 0xFF
                    if (ack == 0x00) {
                        val progress = data[4].toInt() and 0xFF
                        listener?.onGsrDetectProgress(progress)

                        // The result is built only when progress is 100 and the frame has more
                        // than 11 bytes; a 100 in a shorter frame reports progress alone.
                        if (progress == 100 && data.size > 11) {
                            // 解析最终结果
                            val result = GsrDetectResult().apply {
                                emotionLevel = data[5].toInt() and 0xFF
                                skinMoisture = data[6].toInt() and 0xFF
                                depressionRisk = DepressionRisk.fromValue(data[7].toInt() and 0xFF)
                                snsActivation = data[8].toInt() and 0xFF
                                // Cortisol is little-endian over bytes 9 and 10, so 0x34 then 0x12
                                // gives 0x1234, or 4660.
                                cortisolValue = ((data[9].toInt() and 0xFF) or (data[10].toInt() and 0xFF shl 8))
                            }
                            listener?.onGsrDetectSuccess(result)
                        }
                    } else {
                        listener?.onGsrDetectFailed(GsrDetectAck.fromValue(ack))
                    }
                }

                //停止检测
                2 -> {
                    listener?.onGsrDetectStop()
                }
            }
        }
    }


    /**
     * 发送检测指令并监听结果
     */
    override fun startDetect(
        mClient: BluetoothClient,
        mac: String,
        response: BleWriteResponse,
        listener: IGsrDetectListener
    ) {
        super.startDetect(mClient, mac, response, listener)
        this.listener = listener

        // Same frame as stopDetect apart from byte 2: 93 0A 01 followed by 17 zero bytes.
        val data = ByteArray(20).apply {
            this[0] = 0x93.toByte()//皮电测量指令
            this[1] = 0x0A
            this[2] = 0x01//开始
        }
        super.send(data, mClient, mac, response)
    }


    override fun stopDetect(
        mClient: BluetoothClient,
        mac: String,
        response: BleWriteResponse
    ) {
        super.stopDetect(mClient, mac, response)

        val data = ByteArray(20).apply {
            this[0] = 0x93.toByte()//皮电测量指令
            this[1] = 0x0A
            this[2] = 0x02//停止
        }
        super.send(data, mClient, mac, response)

    }


}

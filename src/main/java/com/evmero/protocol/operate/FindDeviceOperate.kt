/*
 * Handles find-device and find-phone exchanges with the watch. sendFindStart and sendFindStatus
 * build 20-byte frames headed 0xB5 and pass them to send. handleValue sorts incoming frames by
 * their second byte into IFindPhonelistener or IFindDevicelistener callbacks, and device replies
 * go on through handleFindData to handleFindState, which reads the third byte. A callback fires
 * only when the given listener implements the matching interface, and other listeners are ignored.
 */
package com.evmero.protocol.operate

import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.evmero.protocol.BaseOperate
import com.evmero.protocol.listener.base.IListener
import com.evmero.protocol.listener.data.IFindDevicelistener
import com.evmero.protocol.listener.data.IFindPhonelistener

/**
 * 找手表
 */
class FindDeviceOperate : BaseOperate() {

    /**
     * Second-byte values marking find-device start and stop frames, used both for commands sent
     * and for replies accepted.
     */
    private var startCode: Byte = 0x0A
    private var stopCode: Byte = 0x0B

    override fun handleValue(value: ByteArray?, listener: IListener) {
        super.handler(value)
        if (value != null) {
            // Byte 1 is checked in this order: 2 means a find-phone-in-progress frame, 0 a
            // find-phone reply, and anything else is treated as a find-device reply.
            if (value[1] == 2.toByte()) {
                if (listener is IFindPhonelistener) { //正在查找
                    listener.deviceFindingCYPhone()
                }
            } else if (isStopAck(value)) {//寻找手机返回
                if (listener is IFindPhonelistener) {
                    listener.findPhone()
                }
            } else { //寻找设备返回
                if (listener is IFindDevicelistener) {
                    handleFindData(value, listener)
                }
            }
        }
    }


    //寻找设备 返回数据处理
    private fun handleFindData(data: ByteArray?, listener: IFindDevicelistener) {
        // Frames of four bytes or fewer, or whose second byte is neither 0x0A nor 0x0B, are
        // dropped without a callback.
        if (data != null && data.size > 3) {
            if (data[1] == startCode) {
                handleFindState(data, listener)
            } else if (data[1] == stopCode) {
                handleFindState(data, listener)
            }
        }
    }


    //寻找设备 数据处理
    private fun handleFindState(data: ByteArray, listener: IFindDevicelistener) {
        // Byte 2 values above 3 match no branch and trigger nothing.
        when (data[2]) {
            0x00.toByte() -> {
                listener.unSupportFindDeviceByPhone()
            }

            0x01.toByte() -> { //寻找设备中
                listener.findingDevice()
            }

            0x02.toByte() -> {
                listener.findedDevice()
            }

            0x03.toByte() -> {
                listener.unFindDevice()
            }
        }
    }


    //寻找设备
    fun buildStateCommand(state: Byte): ByteArray {
        // Unset bytes stay zero, so buildStateCommand(0x0B) gives B5 0B followed by 18 zero bytes.
        val cmd = ByteArray(20)
        cmd[0] = 0xB5.toByte()
        cmd[1] = state
        return cmd
    }

    //判断是否为手表寻找手机的数据
    fun isStopAck(value: ByteArray?): Boolean {
        if (value != null) {
            if (value.size > 2) {
                if (value[1] == 0.toByte()) {
                    return true
                }
            }
        }
        return false
    }


    //开始寻找手机
    override fun sendFindStart(mClient: BluetoothClient, mac: String, response: BleWriteResponse) {
        super.sendFindStart(mClient, mac, response)
        val value = ByteArray(20)
        value[0] = 0xB5.toByte()
        value[1] = 0x02.toByte()
        send(value, mClient, mac, response)
    }


    override fun sendFindStatus(
        mClient: BluetoothClient,
        mac: String,
        response: BleWriteResponse, status: Int
    ) {
        super.sendFindStatus(mClient, mac, response, status)
        val value: ByteArray
        // Status 1 starts the search and 2 stops it; any other status sends a 20-byte frame of all
        // zeros without the 0xB5 header.
        when (status) {
            1 -> {
                value = buildStateCommand(startCode)
            }

            2 -> {
                value = buildStateCommand(stopCode)
            }

            else -> {
                value = ByteArray(20)
            }
        }
        send(value, mClient, mac, response)
    }


}

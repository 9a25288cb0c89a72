package com.evmero.protocol.listener.base

import com.inuker.bluetooth.library.model.BleGattProfile

/**
 * 连接结果
 */
interface IConnectResponse {
    /**
     * @param code Code.REQUEST_SUCCESS 为连接成功
     * @param isConnected 连接是否成功
     */
    fun connectState(code: Int, profile: BleGattProfile?, isConnected: Boolean)
}

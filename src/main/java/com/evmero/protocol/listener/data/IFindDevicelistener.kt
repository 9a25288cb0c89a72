/*
 * Reports each outcome of the phone searching for the watch.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.listener.base.IListener

/**
 * 手机找手表
 */
interface IFindDevicelistener : IListener {
    fun unSupportFindDeviceByPhone()
    fun findingDevice()
    fun findedDevice()
    fun unFindDevice()
}

package com.evmero.protocol.listener.base

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener

/**
 * 连接状态监听，原样交给 BluetoothClient
 */
interface IABleConnectStatusListener : BleConnectStatusListener

/*
 * Receives the battery reading parsed from the watch's A2 01 answer.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.BatteryData

interface IBatteryDataListener {
    fun onDataChange(batteryData: BatteryData)
}

/*
 * Receives the watch's location requests, with their coordinates, and its location reports as
 * GnssLocationData.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.GnssLocationData
import com.evmero.protocol.model.enums.EGnssOptType

/**
 * 手表的位置请求与位置上报
 */
interface IGNSSOptListener {
    fun onDeviceGNSSOptRequest(type: EGnssOptType, longitude: Double, latitude: Double)
    fun onDeviceGNSSOptReport(type: EGnssOptType, data: GnssLocationData)
}

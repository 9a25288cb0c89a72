package com.evmero.protocol.model.datas

import com.evmero.protocol.model.enums.EGNSSState

/**
 * gnss数据  安全守护 sos
 *
 * @property state EGNSSState
 * @property rssi Int
 * @property longitude Double
 * @property latitude Double
 * @property altitude Int
 */
class GnssLocationData {

    /**
     * Stays UNKNOWN when built with the no-argument constructor.
     */
    var state: EGNSSState = EGNSSState.UNKNOWN
    /**
     * -128 is the smallest signed byte value, kept until a real reading is assigned.
     */
    var rssi: Int = -128
    var longitude = 0.0
    var latitude = 0.0
    var altitude = 0


    constructor()

    constructor(state: EGNSSState, rssi: Int, longitude: Double, latitude: Double, altitude: Int) {
        this.state = state
        this.rssi = rssi
        this.longitude = longitude
        this.latitude = latitude
        this.altitude = altitude
    }

    override fun toString(): String {
        return "GNSSSafetyProtectionData(state=$state, rssi=$rssi, longitude=$longitude, latitude=$latitude, altitude=$altitude)"
    }


}

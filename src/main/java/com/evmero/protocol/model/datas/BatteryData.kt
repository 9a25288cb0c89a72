/*
 * Mutable battery reading; dispatch fills it from bytes 2 to 4 of an A2 01 frame.
 */
package com.evmero.protocol.model.datas

/**
 * 电量
 *
 * @property batteryLevel Int 电量等级 0-4
 * @property batteryPercent Int 百分比电量
 * @property isPercent Boolean 手表是否上报百分比
 */
class BatteryData(var batteryLevel: Int, var batteryPercent: Int, var isPercent: Boolean) {

    override fun toString(): String {
        return "BatteryData(batteryLevel=$batteryLevel, batteryPercent=$batteryPercent, isPercent=$isPercent)"
    }
}

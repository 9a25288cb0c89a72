/*
 * Mutable record of the watch's function support, filled by dispatch from an A1 02 frame. Bytes 2
 * and 3 become statuses, and bytes 4 to 7 arrive as unsigned values from 0 to 255.
 */
package com.evmero.protocol.model.datas

import com.evmero.protocol.model.enums.EFunctionStatus

/**
 * 手表功能支持情况
 *
 * @property newCalcSport EFunctionStatus 新运动算法
 * @property precisionSleep EFunctionStatus 精准睡眠
 * @property wathcDay Int 手表保存数据的天数
 * @property weatherStyle Int 天气样式
 * @property contactMsgLength Int 联系人消息长度
 * @property allMsgLength Int 消息总长度
 */
class FunctionDeviceSupportData(
    var newCalcSport: EFunctionStatus,
    var precisionSleep: EFunctionStatus,
    var wathcDay: Int,
    var weatherStyle: Int,
    var contactMsgLength: Int,
    var allMsgLength: Int
) {

    override fun toString(): String {
        return "FunctionDeviceSupportData(newCalcSport=$newCalcSport, precisionSleep=$precisionSleep, wathcDay=$wathcDay, weatherStyle=$weatherStyle, contactMsgLength=$contactMsgLength, allMsgLength=$allMsgLength)"
    }
}

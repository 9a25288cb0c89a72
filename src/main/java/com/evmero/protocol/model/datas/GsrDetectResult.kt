/*
 * Mutable detection result whose numeric fields stay 0 until set.
 */
package com.evmero.protocol.model.datas

import com.evmero.protocol.model.enums.DepressionRisk

/**
 * 皮电检测结果
 *
 * @property emotionLevel Int 情绪等级
 * @property skinMoisture Int 皮肤湿度
 * @property depressionRisk DepressionRisk 抑郁风险
 * @property snsActivation Int 交感神经激活度
 * @property cortisolValue Int 皮质醇
 */
class GsrDetectResult {

    var emotionLevel = 0
    var skinMoisture = 0
    /**
     * Starts as UNKNOWN rather than NONE, so a risk that was never set does not read as no risk.
     */
    var depressionRisk: DepressionRisk = DepressionRisk.UNKNOWN
    var snsActivation = 0
    var cortisolValue = 0

    override fun toString(): String {
        return "GsrDetectResult(emotionLevel=$emotionLevel, skinMoisture=$skinMoisture, depressionRisk=$depressionRisk, snsActivation=$snsActivation, cortisolValue=$cortisolValue)"
    }
}

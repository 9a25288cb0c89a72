/*
 * Risk levels for the detection result, each with a code and a Chinese label.
 */
package com.evmero.protocol.model.enums

/**
 * 皮电检测的抑郁风险等级
 *
 * @property code
 * @property des
 */
enum class DepressionRisk(val code: Int, val des: String) {
    NONE(0, "无风险"),
    LOW(1, "低风险"),
    MEDIUM(2, "中风险"),
    HIGH(3, "高风险"),
    UNKNOWN(-1, "未知");

    companion object {

        /**
         * Codes 0 to 3 map to their levels. Any other value falls through to UNKNOWN.
         */
        fun fromValue(value: Int): DepressionRisk {
            // UNKNOWN is skipped in the search, so -1 reaches it only through the fallback.
            return values().firstOrNull { it != UNKNOWN && it.code == value } ?: UNKNOWN
        }
    }
}

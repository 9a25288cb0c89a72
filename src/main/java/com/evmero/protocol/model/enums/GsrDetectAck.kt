/*
 * Answer codes for a detection, each with a code and a label.
 */
package com.evmero.protocol.model.enums

/**
 * 皮电检测的应答码：0 表示正常，其余为失败原因
 *
 * @property code
 * @property des
 */
enum class GsrDetectAck(val code: Int, val des: String) {
    SUCCESS(0, "正常"),
    DEVICE_BUSY(1, "设备忙"),
    NOT_WORN(2, "未佩戴"),
    LOW_POWER(3, "电量过低"),
    UNKNOWN(-1, "未知");

    companion object {

        /**
         * Codes 0 to 3 map to their acks. Any other value falls through to UNKNOWN.
         */
        fun fromValue(value: Int): GsrDetectAck {
            // The same lookup as DepressionRisk.fromValue: UNKNOWN is excluded from the search, so
            // -1 reaches it only through the fallback.
            return values().firstOrNull { it != UNKNOWN && it.code == value } ?: UNKNOWN
        }
    }
}

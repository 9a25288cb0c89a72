/*
 * Results of starting safety protection, each keyed by a one-byte code; getStateWithCMD maps a
 * received byte back to its result.
 */
package com.evmero.protocol.model.enums

/**
 * 安全守护开启类型
 *
 * @property code
 * @property des
 */
enum class ESafetyProtectionState(val code: Byte, val des: String) {
    SUCCESS(1, "成功"),
    WATCH_LOW_POWER(2, "手表电量过低"),
    LOCATION_MODULE_ERROR(3, "定位模块异常"),
    UNKNOWN(-1, "未知状态");

    companion object {

        fun getStateWithCMD(cmd: Byte): ESafetyProtectionState {
            when (cmd) {
                SUCCESS.code -> {
                    return SUCCESS
                }

                WATCH_LOW_POWER.code -> {
                    return WATCH_LOW_POWER
                }

                LOCATION_MODULE_ERROR.code -> {
                    return LOCATION_MODULE_ERROR
                }
            }

            // Any byte other than 1, 2 or 3 gives UNKNOWN, so 2 means the watch battery is too low
            // while 7 is UNKNOWN.
            return UNKNOWN
        }
    }

}

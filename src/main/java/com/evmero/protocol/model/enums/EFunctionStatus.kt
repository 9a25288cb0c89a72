/*
 * Support state for one watch function or slot; dispatch turns each status byte into one of these.
 */
package com.evmero.protocol.model.enums

/**
 * 功能支持状态
 *
 * @property code
 * @property des
 */
enum class EFunctionStatus(val code: Int, val des: String) {
    SUPPORT(1, "支持"),
    UNSUPPORT(0, "不支持"),
    UNKNOWN(-1, "未知");

    companion object {

        /**
         * 1 and 0 map to their states. Any other code falls through to UNKNOWN.
         */
        fun getStatusWithCMD(cmd: Int): EFunctionStatus {
            // dispatch passes unsigned codes, so -1 never arrives, and values such as 2 or 255
            // reach UNKNOWN through the fallback.
            when (cmd) {
                SUPPORT.code -> {
                    return SUPPORT
                }

                UNSUPPORT.code -> {
                    return UNSUPPORT
                }
            }
            return UNKNOWN
        }
    }
}

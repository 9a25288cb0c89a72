/*
 * GNSS fix states, each with a one-byte protocol code and a Chinese description; getStateWithCMD
 * turns a received code byte back into its state.
 */
package com.evmero.protocol.model.enums

/**
 * GNSS状态
 *
 * @property code
 * @property des
 */
enum class EGNSSState(val code: Byte, val des: String) {
    VALID_POSITION(1, "有效定位（高精度，如3D定位）"),
    INVALID_POSITION(2, "无效定位（搜索中/未定位）"),
    POOR_SIGNAL(3, "信号差/不可靠（基站定位或多径干扰）"),
    NO_PERMISSION(4, "无权限"),
    UNKNOWN(-1, "未知");

    companion object {


        /**
         * Checks the byte against each listed code in turn, so 3 yields POOR_SIGNAL.
         */
        fun getStateWithCMD(cmd: Byte): EGNSSState {
            when (cmd) {
                VALID_POSITION.code -> {
                    return VALID_POSITION
                }

                INVALID_POSITION.code -> {
                    return INVALID_POSITION
                }

                POOR_SIGNAL.code -> {
                    return POOR_SIGNAL
                }

                NO_PERMISSION.code -> {
                    return NO_PERMISSION
                }
            }

            // Any unmatched byte, such as 0 or 5, falls back to UNKNOWN.
            return UNKNOWN
        }

    }


}

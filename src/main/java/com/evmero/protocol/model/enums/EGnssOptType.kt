/*
 * GNSS use cases (sport, safety protection, SOS), each with an Int code and a description;
 * getTypeWithCMD maps a received code back to its case.
 */
package com.evmero.protocol.model.enums

/**
 * GNSS应用场景枚举
 *
 * @property code
 * @property des
 */
enum class EGnssOptType(val code: Int, val des: String) {
    GNSS_SPORT(1, "GNSS运动"),
    SAFETY_PROTECTION(2, "安全守护"),
    SOS(3, "SOS紧急求助"),
    UNKNOWN(-1, "未知");


    companion object {


        fun getTypeWithCMD(cmd: Int): EGnssOptType {
            when (cmd) {
                GNSS_SPORT.code -> {
                    return GNSS_SPORT
                }

                SAFETY_PROTECTION.code -> {
                    return SAFETY_PROTECTION
                }

                SOS.code -> {
                    return SOS
                }

            }
            // Codes other than 1, 2 or 3, including -1, return UNKNOWN.
            return UNKNOWN
        }
    }


}

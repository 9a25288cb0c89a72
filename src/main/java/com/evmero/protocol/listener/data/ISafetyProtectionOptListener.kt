/*
 * Callbacks for safety-protection requests from the watch and for the outcome of the phone
 * starting or stopping protection.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.enums.ESafetyProtectionState

/**
 * 安全守护的请求与回复
 */
interface ISafetyProtectionOptListener {
    /** 手表请求开启(true)或停止(false)安全守护，time 为秒级时间戳 */
    fun onWatchSafetyProtectionOpt(open: Boolean, time: Long)
    /** 手机开启或停止安全守护成功 */
    fun onPhoneSafetyProtectionOpt(open: Boolean)
    fun onPhoneSafetyProtectionStartError(state: ESafetyProtectionState)
}

/*
 * Receives a detection's progress values and how it ends: with a result, a failure ack or a stop.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.listener.base.IListener
import com.evmero.protocol.model.datas.GsrDetectResult
import com.evmero.protocol.model.enums.GsrDetectAck

/**
 * 皮电检测
 */
interface IGsrDetectListener : IListener {
    fun onGsrDetectProgress(progress: Int)
    fun onGsrDetectSuccess(result: GsrDetectResult)
    fun onGsrDetectFailed(ack: GsrDetectAck)
    fun onGsrDetectStop()
}

package com.evmero.protocol.listener.base

/**
 * 打开通知的结果
 */
interface INotifyResponse {
    /**
     * @param state Code.REQUEST_SUCCESS 为成功
     */
    fun notifyState(state: Int)
}

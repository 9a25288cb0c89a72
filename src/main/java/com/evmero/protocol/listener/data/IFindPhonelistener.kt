/*
 * Callbacks for the watch searching for the phone.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.listener.base.IListener

/**
 * 手表找手机
 */
interface IFindPhonelistener : IListener {
    fun deviceFindingCYPhone()
    fun findPhone()
}

/*
 * Receives whether the watch accepted the password that confirmDevicePwd sent.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.PwdData

interface IPwdDataListener {
    fun onPwdDataChange(pwdData: PwdData)
}

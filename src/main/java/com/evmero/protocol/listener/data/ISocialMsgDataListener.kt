/*
 * Receives social message support statuses; dispatch picks the callback from the package number, 1
 * or 2.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.FunctionSocailMsgData

interface ISocialMsgDataListener {
    /** 第 1 包 */
    fun onSocialMsgSupportDataChange(socialMsgData: FunctionSocailMsgData)
    /** 第 2 包 */
    fun onSocialMsgSupportDataChange2(socialMsgData: FunctionSocailMsgData)
}

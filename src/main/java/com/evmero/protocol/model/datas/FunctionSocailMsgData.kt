/*
 * One package of social message support; appStatus holds one status for each frame byte after the
 * package number.
 */
package com.evmero.protocol.model.datas

import com.evmero.protocol.model.enums.EFunctionStatus

/**
 * 社交消息提醒支持情况
 *
 * @property packageNumber Int 第几包
 * @property appStatus List<EFunctionStatus> 每个应用位一个状态
 */
class FunctionSocailMsgData(var packageNumber: Int, var appStatus: List<EFunctionStatus>) {

    override fun toString(): String {
        return "FunctionSocailMsgData(packageNumber=$packageNumber, appStatus=$appStatus)"
    }
}

/*
 * Password answer; isPwdOk is true only when the watch's status byte is exactly 1.
 */
package com.evmero.protocol.model.datas

/**
 * 密码验证结果
 *
 * @property isPwdOk Boolean 手表是否接受密码
 */
class PwdData(var isPwdOk: Boolean) {

    override fun toString(): String {
        return "PwdData(isPwdOk=$isPwdOk)"
    }
}

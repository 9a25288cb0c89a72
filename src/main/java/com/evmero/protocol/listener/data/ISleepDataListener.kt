/*
 * Receives sleep nights one at a time, with counts and progress, and a completion call when the
 * watch sends A3 03.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.SleepData

interface ISleepDataListener {
    fun onSleepDataChange(date: String, sleepData: SleepData)
    /** 读取进度，0 到 1 */
    fun onSleepProgress(progress: Float)
    /** date 这一晚读完时已读到的晚数 */
    fun onSleepProgressDetail(date: String, packagenumber: Int)
    fun onReadSleepComplete()
}

/*
 * One night's times as formatted strings; the class is open, so the precise variant can extend it
 * and be passed wherever SleepData is expected.
 */
package com.evmero.protocol.model.datas

/**
 * 一晚的睡眠
 *
 * @property date String 日期 yyyy-MM-dd
 * @property sleepTime String 入睡 HH:mm
 * @property wakeTime String 醒来 HH:mm
 */
open class SleepData(var date: String, var sleepTime: String, var wakeTime: String) {

    override fun toString(): String {
        return "SleepData(date=$date, sleepTime=$sleepTime, wakeTime=$wakeTime)"
    }
}

/*
 * Adds the stage string to a night; toString overrides the parent's, so the stages appear in logs.
 */
package com.evmero.protocol.model.datas

/**
 * 一晚的精准睡眠
 *
 * @property sleepLine String 睡眠曲线，每个阶段一位数字，如 "0122"
 */
class SleepPrecisionData(date: String, sleepTime: String, wakeTime: String, var sleepLine: String) :
    SleepData(date, sleepTime, wakeTime) {

    override fun toString(): String {
        return "SleepPrecisionData(date=$date, sleepTime=$sleepTime, wakeTime=$wakeTime, sleepLine=$sleepLine)"
    }
}

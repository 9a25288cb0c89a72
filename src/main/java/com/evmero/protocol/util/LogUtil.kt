/*
 * Passes debug and error messages straight to Android's Log under the caller's tag.
 */
package com.evmero.protocol.util

import android.util.Log

object LogUtil {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

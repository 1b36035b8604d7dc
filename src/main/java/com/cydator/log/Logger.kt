package com.cydator.log

import android.util.Log

/**
 * The helper's one logger: every line goes to logcat under the helper's tag unless one is given.
 */
object Logger {
    private const val TAG = "GameHelper"

    @JvmStatic
    fun log(msg: String) = log(TAG, msg)

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun logError(msg: String) = error(msg)
}

/*
 * Drops every message while AppConfig.debugMode is off, but callers still build the message string
 * before this check runs.
 */
package log

import android.util.Log
import config.AppConfig

/**
 * Writes to android.util.Log only while AppConfig.debugMode is on.
 */
object Logger {
    fun d(tag: String, msg: String) {
        if (AppConfig.debugMode) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (AppConfig.debugMode) Log.e(tag, msg)
    }
}

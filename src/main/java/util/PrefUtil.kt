/*
 * Wraps one private SharedPreferences file, opened by name, with a new wrapper made on each
 * getInstance call. putInt writes through apply, so it returns before the value reaches disk.
 */
package util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences file opened by name.
 */
class PrefUtil private constructor(private val prefs: SharedPreferences) {

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    companion object {
        fun getInstance(context: Context, name: String): PrefUtil =
            PrefUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}

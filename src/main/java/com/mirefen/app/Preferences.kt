/*
 * Wraps a private SharedPreferences file as typed properties, each with a default when unset,
 * covering alarm settings, the preferred server, a channel per server, timer, autostart and
 * volume. It also keeps the last server list as JSON in the cache directory. Writes use apply(),
 * which updates memory at once and writes to disk in the background without reporting errors.
 * Reading the cache never throws; it falls back to an empty list.
 */
package com.mirefen.app

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mirefen.app.api.dto.Server
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream
import timber.log.Timber

class Preferences(context: Context) {
    private val preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    private val cacheDir = context.cacheDir

    var isAlarmEnabled: Boolean
        get() = preferences.getBoolean(Constants.ALARM_ENABLED, false)
        set(value) {
            preferences.edit().putBoolean(Constants.ALARM_ENABLED, value).apply()
        }

    /**
     * Together with the minute default, an alarm that was never configured reads as 8:30.
     */
    var alarmHour: Int
        get() = preferences.getInt(Constants.ALARM_HOUR, 8)
        set(value) {
            preferences.edit().putInt(Constants.ALARM_HOUR, value).apply()
        }

    var alarmMinute: Int
        get() = preferences.getInt(Constants.ALARM_MINUTE, 30)
        set(value) {
            preferences.edit().putInt(Constants.ALARM_MINUTE, value).apply()
        }

    /**
     * Constants.UNKNOWN_ID means no preferred server.
     */
    var defaultServer: Long
        get() = preferences.getLong(Constants.PREFERRED_SERVER_ID, Constants.UNKNOWN_ID)
        set(value) {
            preferences.edit().putLong(Constants.PREFERRED_SERVER_ID, value).apply()
        }

    /**
     * Each server's channel is stored under its own "server_<id>" key. The result is
     * Constants.UNKNOWN_ID when none was chosen.
     */
    fun getChannelForServer(serverId: Long): Long {
        // For example, server 7 is stored under "server_7".
        val channelId = preferences.getLong("server_$serverId", Constants.UNKNOWN_ID)
        Timber.i("getChannelForServer($serverId) -> $channelId")
        return channelId
    }

    fun setChannelForServer(serverId: Long, channelId: Long) {
        Timber.i("setChannelForServer($serverId, $channelId)")
        preferences.edit().putLong("server_$serverId", channelId).apply()
    }

    /**
     * Defaults to 0 when never set.
     */
    var defaultTimer: Int
        get() = preferences.getInt(Constants.DEFAULT_TIMER, 0)
        set(value) {
            preferences.edit().putInt(Constants.DEFAULT_TIMER, value).apply()
        }

    /**
     * Any int is accepted as the day, with no range check; each day gets its own "repeat_<day>"
     * key, and an unset day reads false.
     */
    fun getAlarmRepeatOn(day: Int): Boolean {
        return preferences.getBoolean("repeat_$day",false)
    }

    fun setAlarmRepeatOn(day:Int, alarm: Boolean) {
        preferences.edit().putBoolean("repeat_$day",alarm).apply()
    }

    var isAutoStartEnabled: Boolean
        get() = preferences.getBoolean(Constants.AUTO_START, false)
        set(value) {
            preferences.edit().putBoolean(Constants.AUTO_START, value).apply()
        }

    /**
     * Defaults to half volume, 0.5f, when never set.
     */
    var defaultVolume: Float
        get() = preferences.getFloat(Constants.DEFAULT_VOLUME, 0.5f)
        set(value) {
            preferences.edit().putFloat(Constants.DEFAULT_VOLUME, value).apply()
        }

    fun cacheServerList(serverList: List<Server>) {
        val file = File(cacheDir, "servers.json")
        try {
            // FileOutputStream truncates the old file first, so a failed encode can leave a
            // partial file that the read then treats as an error.
            FileOutputStream(file).use { Json.encodeToStream(serverList, it) }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    fun cachedServerList(): List<Server> {
        val file = File(cacheDir, "servers.json")
        return try {
            // The element type is inferred from the return type, List<Server>.
            FileInputStream(file).use { Json.decodeFromStream(it) }
        } catch (ex: Exception) {
            // A missing file is the normal case before the first cache write, so it is not
            // reported.
            if (ex !is FileNotFoundException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
            // Any decode or I/O failure yields an empty list instead of an exception.
            return listOf()
        }
    }
}

/*
 * Holds the shared string keys and codes used by the receiver, the media service and Preferences:
 * preference keys, request codes, argument keys, a content provider authority and intent action
 * names. Preference key strings are persisted on the device, so changing one makes earlier saved
 * values unreadable.
 */
package com.mirefen.app

object Constants {
    /**
     * Preferences also gives it for missing server and channel ids.
     */
    const val UNKNOWN_ID = -1L

    const val PREFERRED_SERVER_ID = "PREFERRED_SERVER_ID"
    const val PREFERRED_CHANNEL_ID = "PREFERRED_CHANNEL_ID"

    const val TRACK_ID = "EXTRA_TRACK_ID"

    const val SERVER_LIST = "SERVER_LIST"
    const val DEFAULT_TIMER = "DEFAULT_TIMER"
    const val AUTO_START = "AUTO_START"
    /**
     * The stored key text differs from the constant name, and callers only ever see the constant.
     */
    const val DEFAULT_VOLUME = "DEFAULT_VOLUME_FLOAT"

    const val ALARM_ENABLED = "ALARM_ENABLED"
    const val ALARM_HOUR = "ALARM_HOUR"
    const val ALARM_MINUTE = "ALARM_MINUTE"
    const val ALARM_REPEAT = "ALARM_EVERY_DAY"

    const val REQUEST_CODE_POST_NOTIFICATIONS = 1000
    const val REQUEST_CODE_ALARM = 1337

    const val ARGS = "ARGS"
    const val ARG_SERVER_TITLE = "ARG_SERVER_TITLE"
    const val ARG_STREAM_URL = "ARG_STREAM_URL"
    const val ARG_FALLBACK_STREAM_URL = "ARG_FALLBACK_STREAM_URL"

    object Providers {
        const val ARTWORK = "ua.radio.radiobulbulkz.artwork"
    }

    object Actions {
        const val FORCE_STOP = "ua.radio.radiobulbulkz.service.FORCE_STOP"
        const val BIND_SERVICE = "ua.radio.radiobulbulkz.service.BIND_SERVICE"
        const val PLAY_WHEN_READY = "ua.radio.radiobulbulkz.service.PLAY_WHEN_READY"
        /**
         * AlarmReceiver compares incoming intents against ALARM; PLAY_WHEN_READY is the action it
         * sends on to MediaService.
         */
        const val ALARM = "ua.radio.radiobulbulkz.ALARM"
    }
}

/*
 * Handles broadcasts: every received intent first calls AlarmUtil.rescheduleAlarm, and only the
 * alarm action goes on to start MediaService with the play-when-ready action.
 */
package com.mirefen.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.media3.common.util.Util
import com.mirefen.app.service.MediaService
import timber.log.Timber

class AlarmReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.tag("AlarmReceiver").i("Received intent: ${intent.action}")
        AlarmUtil.rescheduleAlarm(context)
        if (Constants.Actions.ALARM == intent.action) {
            // Detect one time alarm and cancel
            if (!AlarmUtil.isAlarmRepeats()) {
                // Puts in off state if not already
                AlarmUtil.cancelAlarm(context)
            }

            val serviceIntent = Intent(context, MediaService::class.java)
            serviceIntent.action = Constants.Actions.PLAY_WHEN_READY
            // Media3's Util uses startForegroundService on Android 8.0 and later and startService
            // before that.
            Util.startForegroundService(context, serviceIntent)
        }
    }
}

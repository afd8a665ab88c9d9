package com.mirefen.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.mirefen.app.ui.activities.MainActivity
import java.util.Calendar

/**
 * The wake-up alarm: one AlarmManager alarm clock that sends [Constants.Actions.ALARM] to
 * [AlarmReceiver] at the next alarm time. Repeat days are Calendar.DAY_OF_WEEK values.
 */
object AlarmUtil {

    fun isAlarmRepeats(): Boolean =
        (Calendar.SUNDAY..Calendar.SATURDAY).any { App.preferences.getAlarmRepeatOn(it) }

    /** Schedules the next alarm from the preferences, or clears it when the alarm is off. */
    fun rescheduleAlarm(context: Context, now: Calendar = Calendar.getInstance()) {
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val alarmIntent = PendingIntent.getBroadcast(
            context, Constants.REQUEST_CODE_ALARM,
            Intent(context, AlarmReceiver::class.java).setAction(Constants.Actions.ALARM),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (!App.preferences.isAlarmEnabled) {
            alarmManager.cancel(alarmIntent)
            return
        }
        val showIntent = PendingIntent.getActivity(
            context, Constants.REQUEST_CODE_ALARM, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val info = AlarmManager.AlarmClockInfo(nextAlarmTime(now).timeInMillis, showIntent)
        alarmManager.setAlarmClock(info, alarmIntent)
    }

    /** Switches the alarm off and clears the scheduled one. */
    fun cancelAlarm(context: Context) {
        App.preferences.isAlarmEnabled = false
        rescheduleAlarm(context)
    }

    /**
     * The first alarm hour and minute after now: on a repeat day when any day repeats, else on
     * any day. For example, 08:30 at 09:00 on a Monday repeating on Wednesdays gives Wednesday
     * 08:30.
     */
    private fun nextAlarmTime(now: Calendar): Calendar {
        val preferences = App.preferences
        val next = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, preferences.alarmHour)
            set(Calendar.MINUTE, preferences.alarmMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val repeats = isAlarmRepeats()
        while (!next.after(now) || repeats && !preferences.getAlarmRepeatOn(next.get(Calendar.DAY_OF_WEEK))) {
            next.add(Calendar.DAY_OF_MONTH, 1)
        }
        return next
    }
}

/*
 * Checks AlarmUtil and AlarmReceiver against Robolectric's shadow AlarmManager, on fresh
 * preferences from HostedTest. Tests set preferences, call rescheduleAlarm or fire the receiver
 * directly, then read the scheduled alarm back. The expected times assume that fresh preferences
 * give an 08:30 alarm with no repeat days.
 */
package com.mirefen.app

import android.app.AlarmManager
import android.content.Intent
import com.mirefen.app.service.MediaService
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: the wake-up alarm. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest : HostedTest() {
    private val app get() = App.instance
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** Monday, 15 June 2026, at the given time. */
    private fun monday(hour: Int, minute: Int) = Calendar.getInstance().apply {
        // clear() zeroes seconds and milliseconds, as nextAlarmTime does; without it the
        // comparisons would differ by the current seconds.
        clear()
        set(2026, Calendar.JUNE, 15, hour, minute)
    }

    private fun scheduledAfter(now: Calendar): Calendar {
        AlarmUtil.rescheduleAlarm(app, now)
        // The trigger time is read back into a default Calendar like monday(), so assertEquals
        // compares like with like.
        return Calendar.getInstance().apply { timeInMillis = alarms.peekNextScheduledAlarm()!!.triggerAtTime }
    }

    @Test
    fun firedOneTimeAlarmPlaysAndSwitchesOff() {
        App.preferences.isAlarmEnabled = true
        AlarmUtil.rescheduleAlarm(app)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(Constants.REQUEST_CODE_ALARM, shadowOf(alarm.operation).requestCode)
        assertEquals(Constants.Actions.ALARM, shadowOf(alarm.operation).savedIntent.action)
        assertFalse(AlarmUtil.isAlarmRepeats())

        // Firing a one-time alarm is expected to switch it off, clear it and start MediaService
        // with PLAY_WHEN_READY, which plays once its station list loads.
        AlarmReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        assertFalse(App.preferences.isAlarmEnabled)
        assertNull(alarms.peekNextScheduledAlarm())
        val started = shadowOf(app).allStartedServices.single { it.component?.className == MediaService::class.java.name }
        assertEquals(Constants.Actions.PLAY_WHEN_READY, started.action)
        val service = hostMediaService(started)
        service.onStartCommand(started, 0, 1)
        runUntilPlaying(service.player)
    }

    @Test
    fun firedRepeatingAlarmStaysOn() {
        App.preferences.isAlarmEnabled = true
        App.preferences.setAlarmRepeatOn(Calendar.TUESDAY, true)
        assertTrue(AlarmUtil.isAlarmRepeats())
        AlarmReceiver().onReceive(app, Intent(Constants.Actions.ALARM))
        assertTrue(App.preferences.isAlarmEnabled)
        assertEquals(Calendar.TUESDAY, scheduledAfter(Calendar.getInstance()).get(Calendar.DAY_OF_WEEK))
    }

    @Test
    fun nextAlarmTime() {
        App.preferences.isAlarmEnabled = true
        assertEquals(monday(8, 30), scheduledAfter(monday(7, 0)))
        // At exactly 08:30 the alarm is not after now, so it moves to Tuesday.
        assertEquals(monday(8, 30).apply { add(Calendar.DAY_OF_MONTH, 1) }, scheduledAfter(monday(8, 30)))

        App.preferences.setAlarmRepeatOn(Calendar.MONDAY, true)
        App.preferences.setAlarmRepeatOn(Calendar.WEDNESDAY, true)
        // At 09:00 Monday with Monday and Wednesday repeating, Tuesday is skipped, giving
        // Wednesday 08:30; at 08:29, Monday itself still fits.
        assertEquals(monday(8, 30).apply { add(Calendar.DAY_OF_MONTH, 2) }, scheduledAfter(monday(9, 0)))
        assertEquals(monday(8, 30), scheduledAfter(monday(8, 29)))
    }
}

/*
 * Checks the first screen, its links and switch, and how push messages are handled. Before each
 * check a MediaService is hosted, so a MainActivity built afterwards binds to that same instance.
 * openApp then waits until the fragment in R.id.container has a view, because that fragment shows
 * up only after the activity has been set up. Started intents are read back from the activity's
 * shadow, one click at a time.
 */
package com.mirefen.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.mirefen.app.service.MediaService
import com.mirefen.app.service.MessagingService
import com.mirefen.app.service.PlaybackState
import com.mirefen.app.start.runUntil
import com.mirefen.app.ui.activities.MainActivity
import com.mirefen.app.ui.fragments.InfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 2 and 10: the start, the info screen and push notifications. */
@RunWith(RobolectricTestRunner::class)
class StartTest : HostedTest() {
    /**
     * Set in setUp before every check.
     */
    private lateinit var service: MediaService

    @Before
    fun setUp() {
        // Created before any activity, so its binder is already registered when MainActivity
        // binds.
        service = hostMediaService()
    }

    private fun openApp(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil("info screen") { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return activity
    }

    @Test
    fun appStartsWithServiceAndInfoScreen() {
        // FirebaseApp is already initialised by the time App.instance exists.
        assertTrue(FirebaseApp.getApps(App.instance).isNotEmpty())
        val activity = openApp()
        // The view model holds the very service created in setUp, so the binding reached it.
        assertSame(service, activity.viewModel.service.value)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is InfoFragment)
        assertEquals(PlaybackState.Stopped, activity.viewModel.playbackState.value)
        assertEquals("Classical music and jazz around the clock, from the Mirefen studio.",
            activity.findViewById<TextView>(R.id.fragment_subtitle).text.toString())
    }

    @Test
    fun infoScreenContactAutostartAndCopyright() {
        val activity = openApp()
        activity.findViewById<TextView>(R.id.contact).performClick()
        // nextStartedActivity removes and returns the most recent started intent, so each click is
        // checked right after it happens.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:radio@mirefen.example"), mail.data)

        val autostart = activity.findViewById<SwitchCompat>(R.id.preference_autostart)
        // The switch starts off, and a single click writes true to the preference at once.
        assertFalse(autostart.isChecked)
        autostart.performClick()
        assertTrue(App.preferences.isAutoStartEnabled)

        // The station's copyright URL is empty: the link falls back to R.string.copyright_link
        val copyright = activity.findViewById<TextView>(R.id.fragment_copyright)
        assertEquals("© Mirefen Radio", copyright.text.toString())
        copyright.performClick()
        assertEquals(Uri.parse(activity.getString(R.string.copyright_link)), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun copyrightLinkOfPreferredStation() {
        App.preferences.defaultServer = 2
        val activity = openApp()
        activity.findViewById<TextView>(R.id.fragment_copyright).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://talk.mirefen.example/"), view.data)
    }

    @Test
    fun pushIsShownOnDefaultChannel() {
        val app = App.instance
        // Looks up the services in the app's own package that handle Firebase's messaging event;
        // single() fails unless there is exactly one.
        val handlers = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(MessagingService::class.java.name, handlers.single().serviceInfo.name)

        val messaging = Robolectric.buildService(MessagingService::class.java).create().get()
        // A data-only message; its title and body come from the data map.
        messaging.onMessageReceived(RemoteMessage.Builder("radio@fcm.example")
            .setMessageId("1").addData("title", "New show").addData("body", "Tonight at 8").build())
        // Exactly one notification must be posted, on the channel named by
        // R.string.default_notification_channel_id, titled with the data's "title".
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals("New show", shadowOf(notification).contentTitle)
    }
}

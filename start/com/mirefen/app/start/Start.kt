// The app's start (not a test): runs the stand-in servers of stubs/, then the app in Robolectric
// as its host, the way a launcher opens it, and prints what the first screen shows. Robolectric
// creates App from the manifest; this file does the host's part that Robolectric leaves out: it
// creates MediaService and registers its binder for MainActivity's bindService.
// Argument "autostart": the autostart switch was left on, so opening the app starts playback.
package com.mirefen.app.start

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.mirefen.app.App
import com.mirefen.app.Constants
import com.mirefen.app.R
import com.mirefen.app.service.MediaService
import com.mirefen.app.service.PlaybackState
import com.mirefen.app.stubs.RadioServer
import com.mirefen.app.ui.activities.MainActivity
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun main(args: Array<String>) {
    RadioServer.start()
    // As in the tests: the uncaught error handler that Android has (see RadioServerListener)
    Thread.setDefaultUncaughtExceptionHandler { thread, error -> println("Uncaught in ${thread.name}: $error") }
    System.setProperty(AUTOSTART, args.contains("autostart").toString())
    val result = JUnitCore().run(HostedApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private const val AUTOSTART = "mirefen.start.autostart"

@RunWith(RobolectricTestRunner::class)
class HostedApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        if (System.getProperty(AUTOSTART) == "true") App.preferences.isAutoStartEnabled = true

        val service = Robolectric.buildService(MediaService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaService::class.java),
            service.onBind(Intent(Constants.Actions.BIND_SERVICE))
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil("the info screen") { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        println("=== ${activity.getString(R.string.app_name)} ===")
        printViews(activity.window.decorView)

        if (App.preferences.isAutoStartEnabled) {
            runUntil("playback") { activity.viewModel.playbackState.value == PlaybackState.Playing }
            val channel = service.currentChannel()!!
            println("Playing: ${service.currentServer()!!.title}, " +
                activity.getString(R.string.channel, channel.bitrate, channel.format) + ", ${channel.streamUrl}")
        } else {
            println("Playback: ${activity.viewModel.playbackState.value}")
        }
    }

    private fun printViews(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is CompoundButton -> println("[${if (view.isChecked) "x" else " "}] ${view.text}")
            is Button -> println("[ ${view.text} ]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }

    /** Runs the main looper until done, for 30 s at the most. */
    private fun runUntil(what: String, done: () -> Boolean) {
        repeat(1500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        throw IllegalStateException("No $what within 30 s")
    }
}

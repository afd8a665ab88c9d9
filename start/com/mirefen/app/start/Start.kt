// The app's start (not a test): runs the stand-in servers of stubs/, then the app in Robolectric
// as its host, the way a launcher opens it, and prints what the first screen shows. Robolectric
// creates App from the manifest; Host.kt does the host's part that Robolectric leaves out.
// Argument "autostart": the autostart switch was left on, so opening the app starts playback.
package com.mirefen.app.start

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.mirefen.app.App
import com.mirefen.app.R
import com.mirefen.app.ui.activities.MainActivity
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

fun main(args: Array<String>) {
    hostJvm()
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
        if (System.getProperty(AUTOSTART) == "true") App.preferences.isAutoStartEnabled = true
        val service = hostMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil("the info screen") { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        println("=== ${activity.getString(R.string.app_name)} ===")
        printViews(activity.window.decorView)

        if (App.preferences.isAutoStartEnabled) {
            runUntilPlaying(activity.viewModel.playbackState)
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
}

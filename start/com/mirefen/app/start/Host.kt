// The host's part that Robolectric leaves out, for the start and the tests alike.
package com.mirefen.app.start

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.mirefen.app.App
import com.mirefen.app.Constants
import com.mirefen.app.service.MediaService
import com.mirefen.app.service.PlaybackState
import com.mirefen.app.stubs.RadioServer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Readies the JVM, outside Robolectric's sandbox: starts the stand-in servers of RadioServer and
 * gives the JVM the default handler of uncaught errors that Android has. Crashlytics hands such an
 * error on to that handler, and with none it ends the JVM. Robolectric gives the services it
 * doesn't host (Firebase's session service) a null binder, and Firebase's thread fails on it.
 */
fun hostJvm() {
    RadioServer.start()
    Thread.setDefaultUncaughtExceptionHandler { thread, error -> println("Uncaught in ${thread.name}: $error") }
}

/** Creates MediaService as the host does, and registers its binder for MainActivity's bindService. */
fun hostMediaService(intent: Intent? = null): MediaService {
    val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
    shadowOf(App.instance).setComponentNameAndServiceForBindService(
        ComponentName(App.instance, MediaService::class.java),
        service.onBind(Intent(Constants.Actions.BIND_SERVICE))
    )
    return service
}

/** Runs the main looper until done, for 30 s at the most. */
fun runUntil(what: String, done: () -> Boolean) {
    repeat(1500) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    throw AssertionError("No $what within 30 s")
}

/**
 * Runs the main looper until the state has been Playing. The host's audio track plays the
 * stand-in's ten-second stream out in a moment, so a later look may find it ended.
 */
fun runUntilPlaying(state: LiveData<PlaybackState>) {
    var played = false
    val observer = Observer<PlaybackState> { if (it == PlaybackState.Playing) played = true }
    state.observeForever(observer)
    try {
        runUntil("playback") { played }
    } finally {
        state.removeObserver(observer)
    }
}

package com.mirefen.app

import android.content.Context
import android.content.Intent
import androidx.media3.common.Player
import com.mirefen.app.api.ApiClient
import com.mirefen.app.api.ApiResult
import com.mirefen.app.service.MediaService
import com.mirefen.app.start.hostMediaService as hostService
import com.mirefen.app.start.runUntil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import org.junit.After
import org.junit.Before

/**
 * Robolectric makes a new App for each test, in one class loader: the app's lazy singletons are
 * made anew for it, the ApiClient with apiContext's settings.
 */
fun resetSingletons(apiContext: Context = App.instance) {
    val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
    val initializers = mapOf<String, () -> Any>(
        "apiClient" to { ApiClient(apiContext) },
        "preferences" to { Preferences(App.instance) },
    )
    for ((name, initializer) in initializers) {
        val lazy = App::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, initializer)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
    }
}

private val hostedServices = mutableListOf<MediaService>()

/** A test with a fresh App: see resetSingletons. The services it hosted are destroyed after it. */
abstract class HostedTest {
    @Before
    fun resetApp() = resetSingletons()

    @After
    fun destroyServices() {
        hostedServices.forEach { it.onDestroy() }
        hostedServices.clear()
    }
}

/** Hosts MediaService as the start does; the test destroys it after it. */
fun hostMediaService(intent: Intent? = null): MediaService = hostService(intent).also { hostedServices += it }

/** The result that follows Loading. */
suspend fun <T> Flow<ApiResult<T>>.result() = last()

/** As runUntilPlaying of the start, for a player. */
fun runUntilPlaying(player: Player) {
    var played = player.isPlaying
    player.addListener(object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) played = true
        }
    })
    runUntil("playback") { played }
}

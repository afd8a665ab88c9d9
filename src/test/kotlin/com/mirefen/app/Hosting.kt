package com.mirefen.app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.mirefen.app.api.ApiClient
import com.mirefen.app.api.ApiResult
import com.mirefen.app.service.MediaService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/** Runs the main looper until done, for 30 s at the most. */
fun runUntil(what: String, done: () -> Boolean) {
    repeat(1500) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
    }
    throw AssertionError("No $what within 30 s")
}

/** Creates MediaService as the host does, and registers its binder for MainActivity's bindService. */
fun hostMediaService(intent: Intent? = null): MediaService {
    val service = Robolectric.buildService(MediaService::class.java, intent).create().get()
    hostedServices += service
    shadowOf(App.instance).setComponentNameAndServiceForBindService(
        ComponentName(App.instance, MediaService::class.java),
        service.onBind(Intent(Constants.Actions.BIND_SERVICE))
    )
    return service
}

/** The result that follows Loading. */
suspend fun <T> Flow<ApiResult<T>>.result() = last()

/*
 * Robolectric checks of playback, station and channel choice, the channel dialog and image
 * caching, all run against RadioServer on localhost. Each check gets a MediaService from
 * hostMediaService, which also registers the service's binder so that a MainActivity built
 * afterwards binds to that same instance. The station list, the playback state and the logos
 * arrive asynchronously, so each check pumps the main looper with runUntil or runUntilPlaying
 * before it asserts. Every channel is served as /streams/<channel id>.wav, so the player's current
 * URI shows which channel is playing.
 */
package com.mirefen.app

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mirefen.app.api.DownloadResult
import com.mirefen.app.api.LoadImageFlow
import com.mirefen.app.api.dto.Server
import com.mirefen.app.service.MediaService
import com.mirefen.app.start.runUntil
import com.mirefen.app.start.runUntilPlaying
import com.mirefen.app.ui.activities.MainActivity
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 3, 4 and 8: playback, channel choice and station logos. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest : HostedTest() {

    /**
     * Waits until the service's station list is non-null, whether it came from the network or from
     * the cache; runUntil throws an AssertionError after 30 s.
     */
    private fun loadedService(): MediaService =
        hostMediaService().also { service -> runUntil("station list") { service.servers.value != null } }

    /**
     * With no current item the safe calls yield null, and toString turns that into the text
     * "null", so a failed comparison prints that value instead of throwing.
     */
    private fun streamOf(service: MediaService) = service.player.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun playsCurrentChannelAndStops() {
        val service = loadedService()
        // On a fresh run cachedServerList gives an empty list (see RulesTest), so this equality
        // shows that a fetched list is also written to the cache.
        assertEquals(service.servers.value, App.preferences.cachedServerList())
        // Flags 0 and start id 1; the later FORCE_STOP uses start id 2.
        service.onStartCommand(Intent(Constants.Actions.PLAY_WHEN_READY), 0, 1)
        runUntilPlaying(service.player)
        // No channel is saved for station 1, so its first channel, 11, is played.
        assertEquals("http://localhost:18231/streams/11.wav", streamOf(service))
        assertEquals("Mirefen Classic", service.player.mediaMetadata.title)

        // isPlaying is read without pumping the looper, so the stop must take effect within
        // onStartCommand itself.
        service.onStartCommand(Intent(Constants.Actions.FORCE_STOP), 0, 2)
        assertFalse(service.player.isPlaying)
    }

    @Test
    fun autostartPlaysWhenAppOpens() {
        // This must be set before the activity is built, because MainActivity reads it while
        // starting up.
        App.preferences.isAutoStartEnabled = true
        hostMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Nothing calls play here, so reaching Playing shows that opening the app started playback
        // on its own.
        runUntilPlaying(activity.viewModel.playbackState)
    }

    @Test
    fun currentStationAndChannel() {
        val service = loadedService()
        // defaultServer is still UNKNOWN_ID at this point, and the current server falls back to
        // station 1.
        assertEquals(1L, service.currentServer()!!.id)
        App.preferences.setChannelForServer(1, 12)
        // currentChannel reads the saved choice on every call, so a new setting takes effect
        // without reloading.
        assertEquals(12L, service.currentChannel()!!.id)
        // A saved channel that the station no longer has gives its first
        App.preferences.setChannelForServer(1, 99)
        assertEquals(11L, service.currentChannel()!!.id)
        // Station 2 has no saved channel, so its channel 21 is expected.
        App.preferences.defaultServer = 2
        assertEquals(21L, service.currentChannel()!!.id)
    }

    @Test
    fun cachedListWhenServerUnreachable() {
        // Station 5 with no channels is not in RadioServer's list, so getting it back proves that
        // the cache was used.
        val cached = listOf(Server(5, "Cached", "From the cache", null, null, arrayListOf(), 5,
            isVoteAllowed = false, isRequestAvailable = false, displayWebsiteUrl = false, displayTimer = false,
            hideMeta = false, hideDislike = false))
        App.preferences.cacheServerList(cached)
        val app = App.instance
        // Only R.string.radio_link is remapped, to port 1, where nothing listens, so fetching the
        // station list fails; all other strings resolve as usual.
        resetSingletons(object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) =
                    if (id == R.string.radio_link) "http://localhost:1/stations.json" else super.getString(id)
            }
        })
        // Because the fetch failed, the servers value comes from the list cached above.
        assertEquals(cached, loadedService().servers.value)
    }

    @Test
    fun channelChoiceSwitchesStream() {
        // Saving 11 first makes item 0 the checked one when the dialog opens.
        App.preferences.setChannelForServer(1, 11)
        val service = hostMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil("station list") { service.servers.value != null }
        // Called only after the list has loaded, since play needs a current station and channel.
        service.play()
        runUntilPlaying(service.player)

        // The click only schedules the fragment transaction, so the looper is idled before the
        // DialogFragment is looked up by its tag, "channel_select".
        fun openDialog(): AlertDialog {
            activity.findViewById<android.view.View>(R.id.quality_btn).performClick()
            shadowOf(activity.mainLooper).idle()
            val fragment = activity.supportFragmentManager.findFragmentByTag("channel_select") as DialogFragment
            return fragment.dialog as AlertDialog
        }

        var dialog = openDialog()
        val list = dialog.listView
        // One row per channel in the station's order, each made from its bitrate and format: 11
        // first, then 12.
        assertEquals(listOf("128 kbps, mp3", "64 kbps, aac"), (0 until list.count).map { list.adapter.getItem(it).toString() })
        assertEquals(0, list.checkedItemPosition)
        // Picking a row only marks it; cancelling the dialog afterwards drops the choice, so the
        // saved channel stays 11.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        dialog.cancel()
        shadowOf(activity.mainLooper).idle()
        assertEquals(11L, App.preferences.getChannelForServer(1))

        dialog = openDialog()
        dialog.listView.performItemClick(dialog.listView.adapter.getView(1, null, dialog.listView), 1, 1)
        // The positive button commits the row: the saved channel, the view model's current channel
        // and the player's stream all move to 12.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(12L, App.preferences.getChannelForServer(1))
        assertEquals(12L, activity.viewModel.currentChannel.value!!.id)
        assertEquals("http://localhost:18231/streams/12.wav", streamOf(service))
    }

    @Test
    fun stationLogosAreCachedAndServed() {
        val server = loadedService().servers.value!!.first()
        // The logo is fetched after the list, so it is awaited separately.
        runUntil("logo") { server.logo != null }
        // The URI path is the cache name "logos:1.jpg" with its colon encoded: the name is the
        // URL's folder, a colon, and the file name with .png replaced by .jpg.
        assertEquals("content://ua.radio.radiobulbulkz.artwork/logos%3A1.jpg", server.logoUri.toString())
        // The PNG variant appends ".png" to the cache name: logos:1.jpg becomes logos:1.jpg.png.
        assertEquals("logos:1.jpg.png", server.logoUriPng!!.lastPathSegment)
        // RadioServer draws 128 px squares, so a width of 512 means the logo was scaled after
        // download.
        assertEquals(512, server.logo!!.width)

        val resolver = App.instance.contentResolver
        val served = resolver.openInputStream(server.logoUriPng!!)!!.use { it.readBytes() }
        // The resolver returns exactly the bytes of the file in cacheDir under the PNG name.
        assertArrayEquals(File(App.instance.cacheDir, "logos:1.jpg.png").readBytes(), served)
        // Opening the logo URI for writing is refused with FileNotFoundException.
        assertTrue(runCatching { resolver.openOutputStream(server.logoUri!!) }.exceptionOrNull() is FileNotFoundException)
    }

    @Test
    fun loadImageFlowCacheNames() = runBlocking {
        // LoadImageFlow is used as the block of a flow builder, and toList collects every
        // emission, from the first Progress to the final result.
        val results = flow(LoadImageFlow("http://localhost:18231/covers/101.png", App.apiClient, false, 64, 0)).toList()
        val progress = results.first() as DownloadResult.Progress
        // The first emission already reports the whole download, with downloaded equal to total.
        assertTrue(progress.downloaded > 0 && progress.downloaded == progress.total)
        val success = results.last() as DownloadResult.Success
        // A .png URL still gets a .jpg cache name: covers/101.png becomes covers:101.jpg.
        assertEquals("covers:101.jpg", success.jpgUri!!.lastPathSegment)
        assertEquals("covers:101.jpg.png", success.pngUri!!.lastPathSegment)
        // The 128 px image comes back 64 px wide, following the 64 passed in.
        assertEquals(64, success.bitmap.width)

        // A .jpg keeps its name
        val jpg = flow(LoadImageFlow("http://localhost:18231/covers/102.jpg", App.apiClient, false, 64, 0)).toList()
        assertEquals("covers:102.jpg", (jpg.last() as DownloadResult.Success).jpgUri!!.lastPathSegment)
    }

    @Test
    fun missingImageGivesFailure() = runBlocking {
        val results = flow(LoadImageFlow("http://localhost:18231/logos/99.png", App.apiClient, false, 64, 0)).toList()
        // RadioServer answers 404 for an unknown logo; the flow ends in Failure, and no file is
        // left under the .jpg name.
        assertTrue(results.last() is DownloadResult.Failure)
        assertFalse(File(App.instance.cacheDir, "logos:99.jpg").exists())
    }
}

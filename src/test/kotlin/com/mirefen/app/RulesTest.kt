/*
 * Checks the rules that the features rely on, mostly without a server. It covers the preference
 * defaults and the SharedPreferences keys behind them, the station list cache file, Parcel round
 * trips of Server and Server.Config, and how a station's API URL is derived, the one part that
 * calls RadioServer. It also covers the helpers formatSeconds, Bitmap.scale and guard. The channel
 * and server fixtures fill every field, so the parcel checks can show exactly which fields a round
 * trip drops.
 */
package com.mirefen.app

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import com.mirefen.app.api.ApiResult
import com.mirefen.app.api.dto.Channel
import com.mirefen.app.api.dto.Server
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the jobs rest on: preferences, parcels, the API URL and the helpers. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : HostedTest() {

    /**
     * Sets type, encoding and sampleRate as well, the three fields that a parcel round trip comes
     * back without.
     */
    private val channel = Channel(11, "http://localhost:18231/streams/11.wav", "http://backup", "icecast",
        "128", "mp3", "utf-8", 44100f)

    /**
     * Station 1 with the given station URL and an optional explicit API URL; the other fields are
     * fixed so that copies differ only where a check changes them.
     */
    private fun server(url: String?, apiUrl: String? = null) = Server(1, "Mirefen Classic", "Classical", url,
        "kz", arrayListOf(channel), 7, "http://localhost:18231/logos/1.png", null, apiUrl,
        isVoteAllowed = true, isRequestAvailable = false, displayWebsiteUrl = true, displayTimer = false,
        copyrightTitle = "©", copyrightUrl = null, hideMeta = true, hideDislike = false, coverArtDiscovery = true)

    /**
     * Writes, rewinds to position 0 so that the read starts at the first byte written rather than
     * at the end, reads, then recycles the parcel.
     */
    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun preferencesDefaultsAndKeys() {
        val preferences = App.preferences
        // The defaults are: alarm off at 8:30, repeat off on each day, no default server or saved
        // channel (UNKNOWN_ID), autostart off, volume 0.5 and timer 0.
        assertFalse(preferences.isAlarmEnabled)
        assertEquals(8, preferences.alarmHour)
        assertEquals(30, preferences.alarmMinute)
        assertEquals(Constants.UNKNOWN_ID, preferences.defaultServer)
        assertEquals(Constants.UNKNOWN_ID, preferences.getChannelForServer(3))
        assertFalse(preferences.getAlarmRepeatOn(2))
        assertFalse(preferences.isAutoStartEnabled)
        assertEquals(0.5f, preferences.defaultVolume)
        assertEquals(0, preferences.defaultTimer)

        preferences.setChannelForServer(3, 12)
        preferences.setAlarmRepeatOn(2, true)
        preferences.defaultVolume = 0.8f
        preferences.defaultServer = 4
        // The values live in the "preferences" file: setChannelForServer(3, 12) stores the Long 12
        // under "server_3", and day 2's repeat is stored under "repeat_2".
        val stored = App.instance.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        assertEquals(12L, stored.getLong("server_3", 0))
        assertTrue(stored.getBoolean("repeat_2", false))
        assertEquals(0.8f, stored.getFloat("DEFAULT_VOLUME_FLOAT", 0f))
        assertEquals(4L, stored.getLong(Constants.PREFERRED_SERVER_ID, 0))
    }

    @Test
    fun serverListCache() {
        // An empty cache gives an empty list, not null.
        assertEquals(listOf<Server>(), App.preferences.cachedServerList())
        val list = listOf(server("http://localhost:18231/stations/1"))
        App.preferences.cacheServerList(list)
        assertEquals(list, App.preferences.cachedServerList())

        // The cache is cacheDir/servers.json; if that file holds broken JSON, the result is an
        // empty list instead of an exception.
        File(App.instance.cacheDir, "servers.json").writeText("{not json")
        assertEquals(listOf<Server>(), App.preferences.cachedServerList())
    }

    @Test
    fun parcels() {
        val server = server("http://localhost:18231/stations/1")
        val copy = parcelled({ server.writeToParcel(it, 0) }, Server.CREATOR::createFromParcel)
        // Only the channel's type, encoding and sampleRate come back null; every other field
        // survives the round trip.
        assertEquals(server.copy(channels = arrayListOf(channel.copy(type = null, encoding = null, sampleRate = null))), copy)

        val empty = server.copy(channels = arrayListOf())
        assertEquals(empty, parcelled({ empty.writeToParcel(it, 0) }, Server.CREATOR::createFromParcel))

        // Server.Config carries seven flags, each of which must keep its own value after the round
        // trip.
        val config = Server.Config(true, false, true, false, true, false, true)
        assertEquals(config, parcelled({ config.writeToParcel(it, 0) }, Server.Config::createFromParcel))
    }

    @Test
    fun apiUrlIsDerivedFromStationUrl() = runBlocking {
        // Three forms of the station URL: without a trailing slash, with one, and already ending
        // in api/. All must lead to the same API, with no doubled slash or api segment.
        for (url in listOf("http://localhost:18231/stations/1", "http://localhost:18231/stations/1/",
            "http://localhost:18231/stations/1/api/")) {
            val result = server(url).getTracks(2, 0)!!.result()
            // The URL is passed as the message, so a failure names the form that broke; limit 2 at
            // offset 0 gives two tracks.
            assertEquals(url, 2, ((result as ApiResult.Success).value).results.size)
        }
        // The station URL here is not served, so success shows that an explicit apiUrl takes
        // priority over the derived one.
        val explicit = server("http://elsewhere.example/", apiUrl = "http://localhost:18231/stations/1/api")
        assertTrue(explicit.getTracks(1, 0)!!.result() is ApiResult.Success)
        // With neither a station URL nor an API URL, getTracks gives null instead of a flow.
        assertNull(server(null).getTracks(1, 0))
    }

    @Test
    fun formatSeconds() {
        // The format is h:mm:ss with unpadded hours, so 3725 is 1 h, 2 min and 5 s, giving
        // 1:02:05, and 36000 gives 10:00:00.
        assertEquals("1:02:05", App.formatSeconds(3725))
        assertEquals("0:00:59", App.formatSeconds(59))
        assertEquals("10:00:00", App.formatSeconds(36000))
    }

    @Test
    fun bitmapScaleFitsLongerSideIntoSquare() {
        val source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        val scaled = source.scale(100)
        // A 200×100 source scaled to 100 comes out as a 100×100 square.
        assertEquals(100, scaled.width)
        assertEquals(100, scaled.height)
        // scale recycles its receiver, so the caller must not use the source bitmap afterwards.
        assertTrue(source.isRecycled)
    }

    @Test
    fun guard() {
        // guard gives a Pair only when both arguments are non-null, and null when either is null.
        assertEquals(Pair(1, "a"), guard(1, "a"))
        assertNull(guard(null, "a"))
        assertNull(guard(1, null))
    }
}

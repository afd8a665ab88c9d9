/*
 * Keeps one ExoPlayer inside a MediaSession for the service's lifetime. On creation it loads the
 * station list in a main-thread scope, publishes it in servers, runs a play request that came too
 * early, then fetches each station's logo. play reads the chosen station and channel from
 * App.preferences at each call, so callers save a new choice first.
 */
package com.mirefen.app.service

import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mirefen.app.App
import com.mirefen.app.Constants
import com.mirefen.app.api.ApiResult
import com.mirefen.app.api.DownloadResult
import com.mirefen.app.api.LoadImageFlow
import com.mirefen.app.api.dto.Channel
import com.mirefen.app.api.dto.Server
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Plays the radio: loads the station list, keeps the current station and channel, and plays the
 * channel's stream in an ExoPlayer behind a media session.
 */
class MediaService : MediaSessionService() {

    lateinit var player: ExoPlayer
        private set
    private lateinit var mediaSession: MediaSession
    private val scope = MainScope()
    /**
     * Set when play() comes before the station list; loadServers calls play() once the list is
     * published.
     */
    private var playWhenLoaded = false

    /** The station list once it is loaded: the server's, else the cached one. */
    val servers = MutableLiveData<List<Server>>()

    inner class LocalBinder : Binder() {
        val service: MediaService
            get() = this@MediaService
    }

    override fun onCreate() {
        super.onCreate()
        player = ExoPlayer.Builder(this).build()
        mediaSession = MediaSession.Builder(this, player).build()
        // The player and session must exist before loadServers, since it may call play();
        // MainScope keeps the load on the main thread, where servers.value may be set.
        scope.launch { loadServers() }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) = mediaSession

    /**
     * Only a BIND_SERVICE intent gets the in-process LocalBinder; every other bind goes to
     * MediaSessionService so media controllers still reach the session.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == Constants.Actions.BIND_SERVICE) LocalBinder() else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            Constants.Actions.PLAY_WHEN_READY -> play()
            Constants.Actions.FORCE_STOP -> stop()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // The scope is cancelled first so a pending load cannot call play() on a released player.
        scope.cancel()
        mediaSession.release()
        player.release()
        super.onDestroy()
    }

    private suspend fun loadServers() {
        val result = try {
            // last() waits past Loading for the final result; only IOException becomes a Failure,
            // other exceptions end the load.
            App.apiClient.getServerList().last()
        } catch (ex: IOException) {
            ApiResult.Failure(ex)
        }
        val list = if (result is ApiResult.Success) {
            result.value.also { App.preferences.cacheServerList(it) }
        } else {
            Timber.w("Station list not loaded: %s", (result as? ApiResult.Failure)?.error)
            App.preferences.cachedServerList()
        }
        servers.value = list
        if (playWhenLoaded) play()
        // Logos load one after another after servers is set; they fill fields of the published
        // Server objects, and servers is not set again for them.
        list.forEach { loadLogo(it) }
    }

    private suspend fun loadLogo(server: Server) {
        val url = server.logoUrl ?: return
        try {
            // flowOn runs the download on the IO dispatcher while collect stays in the main scope;
            // Progress and Failure results leave the server unchanged.
            flow(LoadImageFlow(url, App.apiClient, false, LOGO_SIZE, Color.TRANSPARENT))
                .flowOn(Dispatchers.IO)
                .collect {
                    if (it is DownloadResult.Success) {
                        server.logoUri = it.jpgUri
                        server.logoUriPng = it.pngUri
                        server.logo = it.bitmap
                    }
                }
        } catch (ex: Exception) {
            // Every exception is recorded and swallowed, so one failed logo does not stop the loop
            // in loadServers.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /** The preferred station, else the first; null until the list is loaded. */
    fun currentServer(): Server? {
        val list = servers.value ?: return null
        // For example, a saved default id that no loaded station has falls back to the first
        // station; an empty list gives null.
        return list.firstOrNull { it.id == App.preferences.defaultServer } ?: list.firstOrNull()
    }

    /** The current station's saved channel, else its first. */
    fun currentChannel(): Channel? {
        val server = currentServer() ?: return null
        val saved = App.preferences.getChannelForServer(server.id)
        return server.channels.firstOrNull { it.id == saved } ?: server.channels.firstOrNull()
    }

    /** Plays the current channel; before the list is loaded, once it is. */
    fun play() {
        val server = currentServer()
        val channel = currentChannel()
        if (server == null || channel == null) {
            // The request stays pending only while the list is missing; a loaded list with no
            // station or channel drops it.
            playWhenLoaded = servers.value == null
            return
        }
        playWhenLoaded = false
        val item = MediaItem.Builder()
            .setMediaId(channel.id.toString())
            .setUri(channel.streamUrl)
            .setMediaMetadata(server.toMediaMetadata(true))
            .build()
        player.setMediaItem(item)
        player.prepare()
        player.play()
    }

    fun stop() {
        // Clearing the flag keeps a pending play from starting once the list loads.
        playWhenLoaded = false
        player.stop()
    }

    /** Plays the current channel anew while playing, after the saved channel changed. */
    fun switchChannel() {
        // When playWhenReady is false, the new channel is only used by the next play().
        if (player.playWhenReady) play()
    }

    companion object {
        private const val LOGO_SIZE = 512
    }
}

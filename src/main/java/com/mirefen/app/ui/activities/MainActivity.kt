/*
 * Main screen: binds MediaService in-process, shares it through MainViewModel and mirrors the
 * player's state there. Once the service connects it waits for the station list; on each list it
 * sets the current channel, shows InfoFragment if the container is empty, and starts playback at
 * most once per fresh launch when auto start is on. Channel picks arrive through selectChannel.
 */
package com.mirefen.app.ui.activities

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import com.mirefen.app.App
import com.mirefen.app.Constants
import com.mirefen.app.R
import com.mirefen.app.api.dto.Channel
import com.mirefen.app.service.MediaService
import com.mirefen.app.service.PlaybackState
import com.mirefen.app.ui.dialogs.ChannelSelectDialog
import com.mirefen.app.ui.fragments.InfoFragment
import com.mirefen.app.viewmodels.MainViewModel

class MainActivity : AppCompatActivity() {

    val viewModel: MainViewModel by viewModels()
    private var autoStartDone = false

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Paused, idle and ended players all count as Stopped; Buffering applies only while
            // not playing.
            viewModel.playbackState.value = when {
                player.isPlaying -> PlaybackState.Playing
                player.playbackState == Player.STATE_BUFFERING -> PlaybackState.Buffering
                else -> PlaybackState.Stopped
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast holds because the bind intent carries BIND_SERVICE, the action MediaService
            // answers with LocalBinder.
            viewModel.service.value = (binder as MediaService.LocalBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName) {
            viewModel.service.value = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A recreated activity counts auto start as done, so a rotation does not start playback
        // again.
        autoStartDone = savedInstanceState != null

        findViewById<View>(R.id.quality_btn).setOnClickListener {
            ChannelSelectDialog.newInstance().show(supportFragmentManager, "channel_select")
        }

        viewModel.service.observe(this) { service ->
            service ?: return@observe
            service.player.addListener(playerListener)
            // Fires once the list has a value and again whenever it is set.
            service.servers.observe(this) { onServersLoaded(service) }
        }

        val intent = Intent(this, MediaService::class.java).setAction(Constants.Actions.BIND_SERVICE)
        bindService(intent, connection, BIND_AUTO_CREATE)
    }

    private fun onServersLoaded(service: MediaService) {
        viewModel.currentChannel.value = service.currentChannel()
        // Skipping when a fragment is present keeps a restored InfoFragment instead of replacing
        // it.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, InfoFragment()).commit()
        }
        if (!autoStartDone && App.preferences.isAutoStartEnabled) {
            service.play()
        }
        autoStartDone = true
    }

    /** Saves the chosen channel of the station and switches the playing stream to it. */
    fun selectChannel(serverId: Long, channel: Channel?) {
        channel ?: return
        // The channel is saved before switchChannel because MediaService.play reads it from
        // preferences.
        App.preferences.setChannelForServer(serverId, channel.id)
        viewModel.currentChannel.value = channel
        viewModel.service.value?.switchChannel()
    }

    override fun onDestroy() {
        // The player belongs to the service, which can outlive the activity, so the listener is
        // removed before unbinding.
        viewModel.service.value?.player?.removeListener(playerListener)
        unbindService(connection)
        super.onDestroy()
    }
}

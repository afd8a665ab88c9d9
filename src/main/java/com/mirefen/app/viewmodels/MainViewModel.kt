/*
 * Holds player state as LiveData: the bound media service, stations as Bundles, selected server
 * and channel, playback state and current metadata, so observers react to each change.
 */
package com.mirefen.app.viewmodels

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaMetadata
import com.mirefen.app.App
import com.mirefen.app.api.dto.Channel
import com.mirefen.app.api.dto.Server
import com.mirefen.app.service.MediaService
import com.mirefen.app.service.PlaybackState

class MainViewModel: ViewModel() {
    /**
     * Plain nullable property rather than LiveData, so assigning it notifies no observer.
     */
    var config: Server.Config? = null
    val service = MutableLiveData<MediaService>()
    val radioStations = MutableLiveData<List<Bundle>>()
    /**
     * Seeded from the saved default server preference.
     */
    val currentServer = MutableLiveData(App.preferences.defaultServer)
    val currentChannel = MutableLiveData<Channel>()
    val playbackState = MutableLiveData<PlaybackState>(PlaybackState.Stopped)
    val currentMetadata = MutableLiveData<MediaMetadata>()
}

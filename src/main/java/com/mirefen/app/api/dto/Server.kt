/*
 * Describes a radio station that is decoded from JSON through kotlinx.serialization and also
 * passed between Android components as a hand-written Parcelable. The suspend methods reach the
 * station's backend through App.apiClient, using an API base that is taken from apiUrl or built
 * from url. toMediaMetadata packs the station into a Media3 radio-station item whose extras Bundle
 * uses the companion key constants and carries the channel list and a Config of display and voting
 * flags. writeToParcel and createFromParcel must read and write the fields in the same order. The
 * logo fields are left out of both JSON and the parcel.
 */
package com.mirefen.app.api.dto

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.media3.common.MediaMetadata
import com.mirefen.app.App
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Server(
    val id: Long,
    val title: String,
    val description: String,
    val url: String? = null,
    val flag: String? = null,
    val channels: ArrayList<Channel>,
    @SerialName("server_id")
    val serverId: Long,
    @SerialName("logo_url")
    val logoUrl: String? = null,
    @SerialName("history_url")
    val historyUrl: String? = null,
    @SerialName("api_url")
    val apiUrl: String? = null,
    @SerialName("allow_vote")
    val isVoteAllowed: Boolean,
    @SerialName("is_request_available")
    val isRequestAvailable: Boolean,
    @SerialName("display_website_url")
    val displayWebsiteUrl: Boolean,
    @SerialName("display_timer")
    val displayTimer: Boolean,
    @SerialName("copyright_title")
    val copyrightTitle: String? = null,
    @SerialName("copyright_url")
    val copyrightUrl: String? = null,
    @SerialName("hide_meta")
    val hideMeta: Boolean,
    @SerialName("hide_dislike")
    val hideDislike: Boolean,
    @SerialName("covert_art_discovery")
    val coverArtDiscovery: Boolean = false,
) : Parcelable {
    // Explicit API URL, otherwise derived from the station URL with an "/api" suffix
    private val serverApiUrl by lazy {
        // Computed once on first use, and null when both apiUrl and url are null. For example, url
        // "s/api/" loses "/" to give "s/api", loses "/api" to give "s", finds no trailing "/" to
        // drop, and ends as "s/api".
        apiUrl ?: url?.removeSuffix("/")
            ?.removeSuffix("/api")
            ?.removeSuffix("/")
            ?.let { "$it/api" }
    }

    @Transient
    var logoUri: Uri? = null

    @Transient
    var logoUriPng: Uri? = null

    @Transient
    var logo: Bitmap? = null

    /**
     * Returns null without a request when no API base can be built; a null query is sent as an
     * empty string.
     */
    suspend fun getTracks(limit: Int, offset: Int, query: String? = null) = serverApiUrl?.let { url ->
        App.apiClient.getTracks(url, serverId, limit, offset, query.orEmpty())
    }

    suspend fun requestTrack(name: String, message: String, trackId: Long) = serverApiUrl?.let { url ->
        App.apiClient.requestTrack(url, serverId, name, message, trackId)
    }

    /**
     * Uses historyUrl as the request target rather than the derived API base, and gives null when
     * it is absent.
     */
    suspend fun getHistory() = historyUrl?.let { url ->
        App.apiClient.getHistory(url)
    }

    /**
     * Makes no request and returns null when voting is off or the id is not positive, so a trackId
     * of 0 never reaches the client.
     */
    suspend fun sendLike(trackId: Long) = if (isVoteAllowed && trackId > 0) {
        serverApiUrl?.let { url ->
            App.apiClient.sendLike(url, trackId)
        }
    } else {
        null
    }

    /**
     * Follows the same rules as sendLike and differs only in the client call.
     */
    suspend fun sendDislike(trackId: Long) = if (isVoteAllowed && trackId > 0) {
        serverApiUrl?.let { url ->
            App.apiClient.sendDislike(url, trackId)
        }
    } else {
        null
    }

    /**
     * Builds a new Config on every access, and copies only the boolean flags that go into media
     * extras.
     */
    private val config
        get() = Config(
            isVoteAllowed,
            isRequestAvailable,
            displayWebsiteUrl,
            displayTimer,
            hideMeta,
            hideDislike,
            coverArtDiscovery,
        )

    /**
     * With setTitle false only the display title is set, so callers choose whether the plain title
     * field is filled as well.
     */
    fun toMediaMetadata(setTitle: Boolean = false): MediaMetadata {
        val extras = Bundle().apply {
            putLong(extraId, id)
            putString(extraTitle, title)
            // Logo URIs are stored as strings and are null until the transient fields have been
            // assigned.
            putString(extraLogoUri, logoUri?.toString())
            putString(extraPngLogoUri, logoUriPng?.toString())
            putParcelableArrayList(extraChannels, channels)
            putParcelable(extraConfig, config)
        }
        val builder = MediaMetadata.Builder()
            .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
            .setIsPlayable(true)
            .setIsBrowsable(false)
            .setDisplayTitle(title)
            .setExtras(extras)
        if (setTitle) {
            builder.setTitle(title)
        }
        return builder.build()
    }

    override fun describeContents() = 0

    /**
     * Booleans are written as 1 or 0, and channels as a count followed by each entry written in
     * place; any change here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeString(flag)
        parcel.writeInt(channels.size)
        for (entry in channels) {
            entry.writeToParcel(parcel, flags)
        }
        parcel.writeLong(serverId)
        parcel.writeString(logoUrl)
        parcel.writeString(historyUrl)
        parcel.writeString(apiUrl)
        parcel.writeInt(if (isVoteAllowed) 1 else 0)
        parcel.writeInt(if (isRequestAvailable) 1 else 0)
        parcel.writeInt(if (displayWebsiteUrl) 1 else 0)
        parcel.writeInt(if (displayTimer) 1 else 0)
        parcel.writeString(copyrightTitle)
        parcel.writeString(copyrightUrl)
        parcel.writeInt(if (hideMeta) 1 else 0)
        parcel.writeInt(if (hideDislike) 1 else 0)
        parcel.writeInt(if (coverArtDiscovery) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Server> = object : Parcelable.Creator<Server> {
            override fun createFromParcel(parcel: Parcel): Server {
                // Arguments follow the write order; title and description use !! because
                // writeToParcel always writes them from non-null properties.
                return Server(
                    parcel.readLong(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString(), parcel.readString(), ArrayList<Channel>().also {
                    // The count is read once as the range end, and then exactly that many Channel
                    // records are read in sequence.
                    for (i in 0 until parcel.readInt()) {
                        it.add(Channel.CREATOR.createFromParcel(parcel))
                    }
                }, parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<Server?> {
                return arrayOfNulls(size)
            }
        }

        const val extraId = "mirefen.id"
        const val extraTitle = "mirefen.title"
        const val extraLogoUri = "mirefen.logoUri"
        const val extraPngLogoUri = "mirefen.pngLogoUri"
        const val extraLogoUrl = "mirefen.logoUrl"
        const val extraChannels = "mirefen.channels"
        const val extraConfig = "mirefen.config"
    }

    /**
     * Bundles the station's behaviour flags so that media extras can carry them without the whole
     * Server; it is parceled as seven ints in constructor order.
     */
    data class Config(
        val isVoteAllowed: Boolean,
        val isRequestAvailable: Boolean,
        val displayWebsiteUrl: Boolean,
        val displayTimer: Boolean,
        val hideMeta: Boolean,
        val hideDislike: Boolean,
        val coverArtDiscovery: Boolean,
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isVoteAllowed) 1 else 0)
            parcel.writeInt(if (isRequestAvailable) 1 else 0)
            parcel.writeInt(if (displayWebsiteUrl) 1 else 0)
            parcel.writeInt(if (displayTimer) 1 else 0)
            parcel.writeInt(if (hideMeta) 1 else 0)
            parcel.writeInt(if (hideDislike) 1 else 0)
            parcel.writeInt(if (coverArtDiscovery) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives Config the static CREATOR field that Android expects
         * for Parcelable types.
         */
        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel): Config {
                return Config(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Channel is decoded from JSON by kotlinx.serialization using the snake_case keys and passed
 * between Android components as a Parcelable. After a parcel round trip, type, encoding and
 * sampleRate fall back to null.
 */
package com.mirefen.app.api.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Радио канал
 */
@Serializable
data class Channel(
    val id: Long,

    @SerialName("stream_url")
    val streamUrl: String,

    @SerialName("fallback_stream_url")
    val fallbackStreamUrl: String? = null,

    @SerialName("s_type")
    val type: String? = null,

    val bitrate: String,

    @SerialName("s_format")
    val format: String,

    val encoding: String? = null,

    /**
     * частота дискретизации
     */
    @SerialName("samplerate")
    val sampleRate: Float? = null
): Parcelable {

    // В Parcel попадают только id, streamUrl, fallbackStreamUrl, bitrate и format
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel; fallbackStreamUrl may be
        // written as null.
        parcel.writeLong(id)
        parcel.writeString(streamUrl)
        parcel.writeString(fallbackStreamUrl)
        parcel.writeString(bitrate)
        parcel.writeString(format)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android requires to find a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = Creator()
    }

    class Creator : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            // The `!!` assertions throw NullPointerException if streamUrl, bitrate or format is
            // read back as null.
            return Channel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                bitrate = parcel.readString()!!,
                format = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

}

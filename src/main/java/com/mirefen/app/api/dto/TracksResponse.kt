package com.mirefen.app.api.dto

import kotlinx.serialization.Serializable

/** One page of a station's tracks; count is the number of all tracks that match. */
@Serializable
data class TracksResponse(
    val count: Int,
    val results: List<Track>,
) {
    @Serializable
    data class Track(
        val id: Long,
        val title: String,
        val image: String? = null,
    )
}

package com.mirefen.app.api.dto

import kotlinx.serialization.Serializable

/** The covers that the cover search found. */
@Serializable
data class CoverResult(
    val results: List<Cover>,
) {
    @Serializable
    data class Cover(
        val author: String,
        val title: String,
        val image: String,
    )
}

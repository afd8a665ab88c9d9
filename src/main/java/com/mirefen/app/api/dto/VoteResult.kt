package com.mirefen.app.api.dto

import kotlinx.serialization.Serializable

/** A track's votes after a like or dislike; a repeated vote gets them too, with HTTP 400. */
@Serializable
data class VoteResult(
    val likes: Int,
    val dislikes: Int,
)

package com.mirefen.app.api.dto

import kotlinx.serialization.Serializable

/** The body of a refused track request (HTTP 400). */
@Serializable
data class RequestError(
    val ipBlocked: Boolean,
    val trackBlocked: Boolean,
)

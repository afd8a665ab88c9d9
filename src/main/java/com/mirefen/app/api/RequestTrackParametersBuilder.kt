/*
 * Fills the form parameters for requesting a track: the server, the requester's name and message,
 * and the track id. Both timeout values are fixed at "0".
 */
package com.mirefen.app.api

import io.ktor.http.ParametersBuilder

private class RequestTrackParametersBuilder(
    private val serverId: Long,
    private val name: String,
    private val message: String,
    private val trackId: Long
) : Function1<ParametersBuilder, Unit> {

    override fun invoke(request: ParametersBuilder) {
        request.apply {
            append("server_id", serverId.toString())
            append("person", name)
            append("message", message)
            append("music_id", trackId.toString())
            append("ip_timeout", "0")
            append("track_timeout", "0")
        }
    }
}

/*
 * Adds the dislike path for one track, e.g. track 42 appends music, 42 and dislike with a trailing
 * slash.
 */
package com.mirefen.app.api

import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments

private class SendDislikeUrlBuilder(private val trackId: Long) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(request: URLBuilder, sameUrl: URLBuilder) {
        request.appendPathSegments("music", trackId.toString(), "dislike/")
    }
}

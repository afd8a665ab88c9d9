/*
 * Builds the track-listing request by adding a "music" path segment and fixed filter and order
 * parameters. It also adds the server id, page size and offset, plus a search term when one is
 * given.
 */
package com.mirefen.app.api

import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments

private class GetTracksUrlBuilder(
    private val serverId: Long,
    private val limit: Int,
    private val offset: Int,
    private val query: String?
) : Function2<URLBuilder, URLBuilder, Unit> {

    /**
     * Only the first URLBuilder is changed; Ktor passes the request's URL builder as both arguments.
     */
    override fun invoke(request: URLBuilder, sameUrl: URLBuilder) {
        request.appendPathSegments("music")
        request.parameters.apply {
            append("requestable", "true")
            append("order", "1")
            append("with_tags_only", "true")
            append("server", serverId.toString())
            // Limit and offset are sent exactly as passed, with no range check here.
            append("limit", limit.toString())
            append("offset", offset.toString())
            // A null or empty query adds no search_q parameter at all, not an empty one.
            if (!query.isNullOrEmpty()) {
                append("search_q", query)
            }
        }
    }
}

/*
 * Downloads an image into the API client's cache directory and decodes it. It scales the image to
 * a square of the given size, writes it as both JPEG and PNG, and reports each step to a flow
 * collector. Progress is emitted while the body streams in. The flow ends with exactly one Failure
 * or Success, and after a Failure nothing more is done. The download is skipped when a cached JPEG
 * exists unless ignoreCache is set. Every run, including one served from the cache, re-encodes
 * both files.
 */
package com.mirefen.app.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.mirefen.app.artwork.Provider
import com.mirefen.app.scale
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class LoadImageFlow(
    private val url: String,
    private val apiClient: ApiClient,
    private val ignoreCache: Boolean,
    private val size: Int,
    private val backgroundColor: Int
) : suspend (FlowCollector<DownloadResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<DownloadResult>) {
            // The cache name is the URL path without its leading slash, with slashes turned into
            // colons, so "/covers/12/a.png" gives "covers:12:a.png". A path that is missing or
            // just "/" fails with an empty Uri.
            val jpgCacheFileName = Uri.parse(url)
                ?.encodedPath
                ?.takeIf { it.length > 1 }
                ?.substring(1)
                ?.replace('/', ':')
                ?: run {
                    collector.emit(DownloadResult.Failure(DownloadException(Uri.EMPTY)))
                    return
                }

            val cacheFileName = if (jpgCacheFileName.endsWith(".jpg")) {
                jpgCacheFileName
            } else {
                Timber.i("Recoding to jpg")
                // Swaps the last extension for ".jpg", e.g. "covers:12:a.png" becomes
                // "covers:12:a.jpg".
                jpgCacheFileName.replace(".${jpgCacheFileName.substringAfterLast('.')}", ".jpg")
            }

            val jpgCacheFile = File(apiClient.cacheDir, cacheFileName)
            // The PNG copy keeps the full JPEG name plus ".png", e.g. "covers:12:a.jpg.png".
            val resizedCacheFile = File(apiClient.cacheDir, "$cacheFileName.png")

            val jpgCacheUri = Provider.contentUriForPath(cacheFileName)

            if (ignoreCache || !jpgCacheFile.exists()) {
                // The body is written beside the cache file and takes its name only when whole, so
                // a failed or cancelled download leaves no cache hit behind.
                val partFile = File(apiClient.cacheDir, "$cacheFileName.part")
                val status = apiClient.httpClient.prepareGet(url).execute {
                    // An error answer is not cached
                    if (!it.status.isSuccess()) return@execute it.status
                    val channel: ByteReadChannel = it.body()
                    // When the server sends no length, progress reports a total of 0.
                    val contentLength = it.contentLength() ?: 0L

                    // Empties any part file left by an earlier attempt, since the loop below only
                    // appends.
                    partFile.writeBytes(byteArrayOf())

                    // Stream the body into the part file, reporting progress after each chunk
                    while (!channel.isClosedForRead) {
                        // Each read takes at most DEFAULT_BUFFER_SIZE bytes (8 KiB), so progress
                        // comes at least once per such chunk.
                        val packet = channel.readRemaining(DEFAULT_BUFFER_SIZE.toLong())
                        while (!packet.endOfInput) {
                            partFile.appendBytes(packet.readBytes())
                            collector.emit(DownloadResult.Progress(partFile.length(), contentLength))
                        }
                    }
                    partFile.renameTo(jpgCacheFile)
                    // The status is returned from the execute block so success can be checked
                    // after the response is released.
                    it.status
                }
                if (!status.isSuccess()) {
                    // Only the numeric code is passed on, e.g. 404.
                    collector.emit(DownloadResult.Failure(HttpException(status.value)))
                    return
                }
            }

            Timber.i("Original file size: ${jpgCacheFile.length()}")

            // decodeFile returns null when the bytes are not a decodable image.
            var coverBitmap = BitmapFactory.decodeFile(jpgCacheFile.path) ?: run {
                // A body that is no image is not kept
                jpgCacheFile.delete()
                collector.emit(DownloadResult.Failure(DownloadException(Uri.parse(url))))
                return
            }

            // Re-encode the image even when it already has the target size
            val forceResize = true

            // forceResize makes this condition always true, so every image, cached or new, is
            // scaled and rewritten.
            if (coverBitmap.width != size || coverBitmap.height != size || forceResize) {
                coverBitmap = coverBitmap.scale(size, backgroundColor)
                // Bitmap.compress ignores the quality value for PNG, which is lossless.
                resizedCacheFile.outputStream().use { coverBitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                // Overwrites the downloaded file with the scaled JPEG, so later cache hits decode
                // the already scaled image.
                jpgCacheFile.outputStream().use { coverBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }

                Timber.i("Resized file size: JPG: ${jpgCacheFile.length()}, PNG: ${resizedCacheFile.length()}")
            }

            val resizedCacheUri = Provider.contentUriForPath(resizedCacheFile.name)

            // Success carries the JPEG content URI, the scaled bitmap and the PNG content URI.
            collector.emit(DownloadResult.Success(jpgCacheUri, coverBitmap, resizedCacheUri))
    }
}

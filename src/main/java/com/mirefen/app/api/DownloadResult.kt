package com.mirefen.app.api

import android.graphics.Bitmap
import android.net.Uri

sealed class DownloadResult {
    /** total is 0 when the answer gives no length. */
    data class Progress(val downloaded: Long, val total: Long) : DownloadResult()

    /** jpgUri and pngUri are the content URIs of the cached copies, where the image was cached. */
    data class Success(val jpgUri: Uri?, val bitmap: Bitmap, val pngUri: Uri?) : DownloadResult() {
        constructor(bitmap: Bitmap) : this(null, bitmap, null)
    }

    data class Failure(val error: Throwable) : DownloadResult()
}

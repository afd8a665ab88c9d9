package com.mirefen.app.api

import android.net.Uri

/** An image URL that could not be downloaded or cached. */
class DownloadException(val uri: Uri) : Exception("Cannot download $uri")

/*
 * Opens artwork files from the app's cache directory by content URI. openFile takes the URI's last
 * path segment as the file name, getType picks the MIME type from its extension, and
 * contentUriForPath builds URIs of the same shape. Query, insert, delete and update change
 * nothing.
 */
package com.mirefen.app.artwork

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.mirefen.app.Constants
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves the artwork that LoadImageFlow caches in the cache directory, read-only, under
 * content://[Constants.Providers.ARTWORK]/<cache file name>.
 */
class Provider : ContentProvider() {

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Any mode other than plain "r", such as "rw" or "w", is refused before a file is touched.
        if (mode != "r") throw FileNotFoundException("Read-only: $uri")
        val name = uri.lastPathSegment ?: throw FileNotFoundException(uri.toString())
        val file = File(context!!.cacheDir, name)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Only a name ending in .png gives image/png; every other name, and a URI with no path
     * segment, is reported as JPEG.
     */
    override fun getType(uri: Uri) =
        if (uri.lastPathSegment?.endsWith(".png") == true) "image/png" else "image/jpeg"

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<out String>?) = 0

    companion object {
        fun contentUriForPath(path: String): Uri = Uri.Builder()
            .scheme("content")
            .authority(Constants.Providers.ARTWORK)
            .appendPath(path)
            .build()
    }
}

package com.galnenor.helpers

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Resolves a picked file's uri to a path that java.io.File can open.
 */
object RealPathUtil {

    /**
     * A file uri gives its own path. A content uri gives its _data column when the provider has
     * one; otherwise its stream is copied to a file in the cache dir and that path is returned.
     * Returns null when the uri cannot be read.
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        // A uri without a scheme is taken as a bare path.
        if (uri.scheme == null || uri.scheme == "file") {
            return uri.path
        }
        if (uri.scheme != "content") {
            return null
        }

        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            // The index is -1 when the provider has no _data column. A null value there also falls
            // through to the copy.
            if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) {
                return cursor.getString(index)
            }
        }

        // Only the part after the last "/" names the copy, e.g. "primary:Download/a.pdf" gives
        // "picked_a.pdf". A later pick with the same name overwrites it.
        val file = File(context.cacheDir, "picked_" + (uri.lastPathSegment ?: "file").substringAfterLast('/'))
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file.path
    }
}

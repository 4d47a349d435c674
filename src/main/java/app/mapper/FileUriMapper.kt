/*
 * Maps a Uri to a File only when both j_2 checks allow it, the scheme is absent or file, and the
 * path is absolute; otherwise it returns null.
 */
package app.mapper

import android.content.ContentResolver
import android.net.Uri
import c5.j_2
import java.io.File
import x4.l_2

class FileUriMapper() : Mapper<Uri, File> {
    override fun map(
        data: Uri,
        options: l_2,
    ): File? {
        if (!isLocalFileUri(data)) return null
        // The path is non-null here because it already passed the leading-slash check.
        return File(data.path!!)
    }

    private fun isLocalFileUri(uri: Uri): Boolean {
        if (j_2.q(uri)) return false
        if (uri.scheme != null && uri.scheme != ContentResolver.SCHEME_FILE) return false
        val path = uri.path.orEmpty()
        if (!path.startsWith('/')) return false
        return j_2.h(uri) != null
    }
}

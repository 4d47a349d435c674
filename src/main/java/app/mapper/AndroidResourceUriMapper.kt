/*
 * Rewrites android.resource URIs that name a resource as package/type/name, such as
 * pkg/drawable/icon, into package/id form. map checks the shape, looks up the ID in that package's
 * resources through the package manager and rebuilds the URI, while any other shape gives null.
 */
package app.mapper

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import coil.map.Mapper
import coil.request.Options

class AndroidResourceUriMapper() : Mapper<Uri, Uri> {
    override fun map(
        data: Uri,
        options: Options,
    ): Uri? {
        if (!isAndroidResourceUri(data)) return null

        val packageName: String = data.authority.orEmpty()
        val packageManager = options.context.packageManager
        val resources: Resources = packageManager.getResourcesForApplication(packageName)
        // The shape check guarantees exactly two path segments here, so indices 0 and 1 exist.
        val type = data.pathSegments[0]
        val name = data.pathSegments[1]
        val id = resources.getIdentifier(name, type, packageName)
        // getIdentifier returns 0 when no resource matches the type and name.
        check(id != 0) { "Invalid android.resource URI: $data" }

        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$id".toUri()
    }

    private fun isAndroidResourceUri(uri: Uri): Boolean {
        if (uri.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return false

        if (uri.authority.isNullOrBlank()) return false

        return uri.pathSegments.size == 2
    }
}

/*
 * Turns a numeric resource ID into an android.resource URI under the current app's package, and
 * returns null when the app's resources have no entry for that ID.
 */
package app.mapper

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import coil.map.Mapper
import coil.request.Options

/**
 * A [Mapper] that converts [Int] resource IDs to `android.resource://` [Uri]s.
 */
class ResourceIdMapper : Mapper<Any, Any> {
    override fun map(
        data: Any,
        options: Options,
    ): Any? {
        // Data that is not a Number throws ClassCastException, and other number types are narrowed
        // by toInt.
        val resId = (data as Number).toInt()
        return mapResourceId(resId, options)
    }

    fun mapResourceId(
        resId: Int,
        options: Options,
    ): Uri? {
        if (!isValidResourceId(resId, options.context)) return null

        return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${options.context.packageName}/$resId".toUri()
    }

    private fun isValidResourceId(
        resId: Int,
        context: Context,
    ): Boolean {
        return try {
            // An unknown ID throws NotFoundException, which is caught below and treated as
            // invalid.
            context.resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}

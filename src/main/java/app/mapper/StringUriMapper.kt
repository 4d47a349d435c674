/*
 * Parses every string with Uri.parse, which does not validate, so this mapper never returns null.
 */
package app.mapper

import android.net.Uri
import coil.map.Mapper
import coil.request.Options

class StringUriMapper : Mapper<String, Uri> {
    override fun map(
        data: String,
        options: Options,
    ): Uri {
        return Uri.parse(data)
    }
}

package app.mapper

import okhttp3.HttpUrl
import coil.map.Mapper
import coil.request.Options

class HttpUrlMapper : Mapper<HttpUrl, String> {
    override fun map(
        data: HttpUrl,
        options: Options,
    ): String {
        // The result is whatever HttpUrl.toString produces.
        return data.toString()
    }
}

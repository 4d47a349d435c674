package app.mapper

import okhttp3.HttpUrl as v_2
import coil.map.Mapper
import coil.request.Options as l_2

class HttpUrlMapper : Mapper<v_2, String> {
    override fun map(
        data: v_2,
        options: l_2,
    ): String {
        // The result is whatever v_2.toString produces.
        return data.toString()
    }
}

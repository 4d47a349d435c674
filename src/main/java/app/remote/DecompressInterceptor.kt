/*
 * Adds "br,gzip" as Accept-Encoding to requests that lack the header and decodes the response
 * here, because OkHttp skips its own transparent gzip decoding once the caller sets that header.
 * Requests that already carry the header pass through without decoding.
 */
package app.remote

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.GzipSource
import okio.buffer
import okio.source
import org.brotli.dec.BrotliInputStream

object DecompressInterceptor : Interceptor {

    private fun decompressResponse(response: Response): Response {
        val responseBody = response.body ?: return response
        val encodingType = response.header("Content-Encoding") ?: return response
        val bufferedSource = when {
            encodingType.equals("br", ignoreCase = true) ->
                BrotliInputStream(responseBody.source().inputStream()).source().buffer()

            encodingType.equals("gzip", ignoreCase = true) ->
                GzipSource(responseBody.source()).buffer()

            else -> return response
        }
        // The encoding and length headers are removed because the body is now decoded and its
        // length is unknown, which the -1 marks.
        return response.newBuilder()
            .removeHeader("Content-Encoding")
            .removeHeader("Content-Length")
            .body(
                ResponseBody.create(responseBody.contentType(), -1, bufferedSource)
            )
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (chain.request().header("Accept-Encoding") == null)
            decompressResponse(
                chain.proceed(
                    chain.request().newBuilder().header("Accept-Encoding", "br,gzip").build()
                )
            )
        else
            chain.proceed(chain.request())
    }
}

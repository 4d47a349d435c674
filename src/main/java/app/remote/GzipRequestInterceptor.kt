/*
 * Compresses each outgoing request body with gzip and sets Content-Encoding; requests with no body
 * or with an encoding already set pass through unchanged.
 */
package app.remote

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (originalRequest.body == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }

        val compressedRequest = originalRequest
            .newBuilder()
            .header("Content-Encoding", "gzip")
            .method(originalRequest.method, wrapBody(originalRequest.body!!))
            .build()
        return chain.proceed(compressedRequest)
    }

    private fun wrapBody(body: RequestBody): RequestBody {
        return GzipBody(body)
    }

    private class GzipBody(private val body: RequestBody) : RequestBody() {

        /**
         * The compressed size is known only after writing, so -1 reports an unknown length.
         */
        override fun contentLength() = -1L

        override fun contentType() = body.contentType()

        override fun writeTo(sink: BufferedSink) {
            val gzipSink = GzipSink(sink)
            val bufferedGzipSink = gzipSink.buffer()
            body.writeTo(bufferedGzipSink)
            // Closing the buffered gzip sink flushes the remaining data and writes the gzip
            // trailer; without it the server would receive a truncated stream.
            bufferedGzipSink.close()
        }
    }
}

/*
 * Replaces each response body, which the server sends base64 encoded and gzipped, with its decoded
 * text from Utils.decodeBase64Gzip. A blank or missing body passes through with the original
 * status and headers. Otherwise a new HTTP/2 response is built that keeps only the request, with
 * code 200 when decoding succeeds and 500 with no body when it fails.
 */
package com.belderex.core.util

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class CyreZaDataInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // string() consumes the body, so whatever is returned needs a new body attached.
        val responseString = response.body?.string()

        if (responseString.isNullOrBlank()) {
            return response.newBuilder()
                    .body(responseString?.toResponseBody(response.body?.contentType()))
                    .build()
        }

        // The body arrives base64 encoded and gzipped; a failed decode yields a 500 response
        var decryptedString: String? = null

        try {
            decryptedString = Utils.decodeBase64Gzip(responseString)
        } catch (e: Exception) {
            // The exception is only printed, and decryptedString stays null.
            e.printStackTrace()
        }
        return Response.Builder()
                .protocol(Protocol.HTTP_2)
                .code(if (decryptedString != null) 200 else 500)
                .message("")
                .request(request)
                .body(
                        decryptedString
                                ?.let {
                                    it.toResponseBody("application".toMediaTypeOrNull())
                                }
                )
                .build()
    }
}

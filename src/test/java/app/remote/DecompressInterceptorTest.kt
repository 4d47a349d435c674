/*
 * Sends one request through an OkHttp client whose only added interceptor is
 * DecompressInterceptor, to an in-process JDK HttpServer that answers with a gzip body. The
 * handler records the request's Accept-Encoding header. The test can then check what the
 * interceptor asked for and that the text it returns parses into the expected map.
 */
package app.remote

import com.belderex.core.data.local.room.model.MapStringTypeConverter
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPOutputStream

/** The data client asks for compressed JSON and hands the decoded text on to the code's own parser. */
class DecompressInterceptorTest {

    private lateinit var server: HttpServer
    private var acceptEncoding: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which the test reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/config") { exchange ->
            acceptEncoding = exchange.requestHeaders.getFirst("Accept-Encoding")
            // The GZIP stream is closed by use before toByteArray, so its trailer is written;
            // without that the body would end short of a valid gzip stream.
            val zipped = ByteArrayOutputStream().also { out ->
                GZIPOutputStream(out).use { it.write("""{"competition":"4100","round":"7"}""".toByteArray()) }
            }.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The declared length is the compressed size, matching the bytes written on the next
            // line.
            exchange.sendResponseHeaders(200, zipped.size.toLong())
            exchange.responseBody.use { it.write(zipped) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun gzipResponseIsDecodedAndParsed() {
        val client = OkHttpClient.Builder().addInterceptor(DecompressInterceptor).build()
        val url = "http://127.0.0.1:${server.address.port}/config"
        val body = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

        assertEquals("br,gzip", acceptEncoding)
        assertEquals(mapOf("competition" to "4100", "round" to "7"), MapStringTypeConverter().stringToData(body))
    }
}

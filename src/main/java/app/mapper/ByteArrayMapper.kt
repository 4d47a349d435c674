/*
 * Wraps a byte array in a ByteBuffer backed by that same array, without copying.
 */
package app.mapper

import java.nio.ByteBuffer
import coil.map.Mapper
import coil.request.Options

class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {
    override fun map(
        data: ByteArray,
        options: Options,
    ): ByteBuffer = ByteBuffer.wrap(data)
}

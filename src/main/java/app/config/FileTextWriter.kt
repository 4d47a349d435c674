/*
 * Writes text to a file as UTF-8 on the IO dispatcher, replacing existing contents and closing the
 * writer.
 */
package app.config

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedWriter
import java.io.File

suspend fun writeToFile(file: File, text: String) {
    withContext(Dispatchers.IO) {
        BufferedWriter(file.writer(Charsets.UTF_8)).use { writer ->
            writer.write(text)
        }
    }
}

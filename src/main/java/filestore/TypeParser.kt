package filestore

import com.google.gson.Gson
import io.reactivex.Single

/** Parsers for [FileStore.ReadRequest.parse]: the file's JSON text into an object of the given class. */
object TypeParser {
  private val gson = Gson()

  fun <T : Any> forType(to: Class<T>): (Single<String>) -> Single<T> = { text -> text.map { gson.fromJson(it, to) } }
}

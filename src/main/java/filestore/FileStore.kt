package filestore

import androidx.lifecycle.LiveData
import app.analytics.toLiveData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Parse the content of the file
 * before emitting the parsed value
 *
 * @param rootDir The path of the file directory.
 */
class FileStore(private val rootDir: String) {

  /**
   * Paths are plain concatenation, so rootDir must end with a separator.
   */
  fun exists(file: String) = File(rootDir + file).exists()

  /**
   * Returns 0 when the file does not exist.
   */
  fun getLastModified(file: String) = File(rootDir + file).lastModified()

  /**
   * Create a [ReadRequest] for the file
   * The content is read on a background thread
   *
   * @param file path of file relative to the [FileStore] root directory.
   */
  fun read(file: String) = ReadRequest(rootDir, file)

  /**
   * Write the string content to the file.
   *
   * @param file path of file relative to the [FileStore] root directory.
   * @param content is the string to write to the file.
   */
  fun write(file: String, content: String) = Completable.create { emitter ->
    try {
      // Overwrites existing content and creates no parent directories. Nothing runs until
      // subscribed. Closing the writer fires CLOSE_WRITE for any watcher.
      File(rootDir + file).bufferedWriter().use { it.write(content) }
      emitter.onComplete()
    } catch (e: Exception) {
      emitter.onError(e)
    }
  }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

  /**
   * data is set only for DATA and throwable only for ERROR; DELETE carries neither.
   */
  data class FileEvent<out T>(
    val event: FileEventType,
    val root: String,
    val file: String,
    val data: T? = null,
    val throwable: Throwable? = null,
  )

  enum class FileEventType {
    DATA,
    DELETE,
    ERROR
  }

  /**
   * Nothing is read until a FileObservable built from this request is subscribed.
   */
  class ReadRequest(private val rootDir: String, private val fileName: String) {

    private val parser = ReadTextFunction

    /**
     * @param to class the string content of the file is parsed into
     */
    fun <T : Any> parseAs(to: Class<T>) = parse(TypeParser.forType(to))

    /**
     * @param parser function to transform the string content of the file
     */
    fun <T : Any> parse(parser: (Single<String>) -> Single<T>) =
      ParseBuilder(rootDir, fileName) { file -> parser(this.parser(file)) }

    /**
     * Stateless and shared. A missing or unreadable file fails the Single, which FileWatcher turns
     * into an ERROR event.
     */
    private object ReadTextFunction : (String) -> Single<String> {
      override fun invoke(file: String) =
        Single.create<String> {
          try {
            // Reads the whole file into memory at once.
            it.onSuccess(File(file).bufferedReader().use { reader -> reader.readText() })
          } catch (e: Exception) {
            it.onError(e)
          }
        }
          .subscribeOn(Schedulers.io())
    }
  }

  class ParseBuilder<T : Any>(
    private val root: String,
    private val file: String,
    private val chain: (String) -> Single<T>,
  ) {
    fun build() = FileObservable(root, file, chain)
  }

  /**
   * Each toFlowable call builds a new FileWatcher, so separate calls each watch and read the file
   * independently.
   */
  class FileObservable<T : Any>(
    private val root: String,
    private val file: String,
    private val parse: (String) -> Single<T>,
  ) {

    fun toLiveData(): LiveData<FileEvent<T>> = toFlowable().toLiveData()

    /**
     * Stream the parsed content of the file whenever its file changes
     *
     * @return [Flowable] of [FileEvent] for every change
     */
    fun toFlowable(): Flowable<FileEvent<T>> = FileWatcher(root, file, parse).stream
  }
}

/*
 * Gives Rx access to files under one root. Write and delete run on the IO scheduler and finish on
 * the main thread, while read starts a builder chain. FileReader supplies a function that reads a
 * path into a String, and each withParser wraps the previous function in another Single transform.
 * The chain ends in once() for a single parse or watch() for a FileFlowable that parses again
 * whenever the file changes. Paths are root concatenated with the file name and no separator is
 * added, so root needs its own trailing separator.
 */
package com.belderex.core.storages.files

import androidx.lifecycle.LiveData
import com.belderex.core.util.toLiveData
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONArray

class FilesProvider(val root: String) {

    enum class FileEventType {DATA, DELETE, ERROR}
    /**
     * As FileFlowable builds it, data is set only for DATA and throwable only for ERROR; both are
     * null for DELETE.
     */
    data class FileEvent<T>(val event: FileEventType, val root: String, val file: String, val data: T?, val throwable: Throwable?)

    fun pathFrom(file: String): String = root + file
    fun exists(file: String): Boolean = File(root + file).exists()

    fun lastModified(file: String): Long = File(root + file).lastModified()

    fun write(file: String, content: String): Completable = Completable.create { emitter ->
            try {
                // bufferedWriter replaces any existing content rather than appending.
                File(root + file).bufferedWriter().use { it.write(content) }
                emitter.onComplete()
            } catch (error: Exception) {
                emitter.tryOnError(error)
            }
        } .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun read(file: String): FileReader = FileReader(root, file)

    fun delete(file: String): Completable = Completable.create { emitter ->
        try {
            // File.delete signals failure by returning false, which is not inspected, so only
            // thrown exceptions reach tryOnError.
            File(root + file).delete()
            emitter.onComplete()
        } catch (error: Exception) {
            emitter.tryOnError(error)
        }
    } .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    class FileParserChain<T> constructor(private val root: String,
                                         private val file: String,
                                         private val chain: (String) -> Single<T>) {

        // Composes parsers, for example asString().withParser { s -> s.map { it.length } } reads
        // the file, keeps the String, then maps it to its length.
        fun <S> withParser(parser: (Single<T>) -> Single<S>) = FileParserChain(root, file, { pathName ->
            parser( chain(pathName) )
        })

        fun watch(): FileWatcher<T> = FileWatcher<T>(root, file, chain)

        fun once(): EntryResult<T> = EntryResult(root, file, chain)
    }


    class FileReader constructor(private val root: String,
                                 private val file: String) {

        /**
         * Single.create defers the read, so each subscription reads the file again.
         */
        private val readString: (String) -> Single<String> =  { path ->
            Single.create<String> { emitter ->
                try {
                    val result = File(path).bufferedReader().use { reader -> reader.readText() }
                    emitter.onSuccess(result)
                } catch (error: Exception) {
                    emitter.tryOnError(error)
                }
            }.subscribeOn(Schedulers.io())
        }

        fun<T> withParser(parser: (Single<String>) -> Single<T>) = FileParserChain(root, file, { path ->
            parser( readString(path) )
        })

        fun asString(): FileParserChain<String> = withParser { it }

        fun asJsonObject() = withParser(Parsers.jsonObjectParser)

        fun asJsonArray(): FileParserChain<JSONArray> = withParser(Parsers.jsonArrayParser)

        /**
         * The reified T builds the Class<Array<T>> needed by the non-inline overload.
         */
        inline fun <reified T: Any> asList(): FileParserChain<List<T>> =
            asList(Array<T>::class.java)

        fun <T> asList(to: Class<Array<T>>): FileParserChain<List<T>> =
            withParser(Parsers.listParser(to))

        inline fun <reified T: Any> asObject(): FileParserChain<T> = asObject(T::class.java)

        fun <T> asObject(to: Class<T>): FileParserChain<T> = withParser(Parsers.objectParser(to))
    }


    class FileWatcher<T> constructor(private val root: String,
                                     private val file: String,
                                     private val parse: (String) -> Single<T>) {

        /**
         * Each call builds a new FileFlowable with its own observer, so separate calls share no
         * state.
         */
        fun asRx(): Flowable<FileEvent<T>> = FileFlowable(root, file, parse).flowable

        fun asLiveData(): LiveData<FileEvent<T>> = asRx().toLiveData()
    }


    class EntryResult<T> constructor(private val root: String,
                                     private val file: String,
                                     private val parse: (String) -> Single<T>) {

        /**
         * Nothing is read until subscription, and each subscription reads again.
         */
        fun asRx(): Single<T> = parse(root + file)

        fun asLiveData(): LiveData<T> = asRx().toFlowable().toLiveData()
    }

}

/*
 * Maps string keys to files in the app's cache directory and reads or writes them as text, either
 * synchronously or through RxJava types run on the io scheduler. init must run first, because
 * every path is built from the stored cache directory behind a non-null assertion. Each key is
 * URL-encoded and given a .json suffix, so "a/b c" becomes a%2Fb+c.json. load returns an Entry
 * whose lazy reads layer decoding over the raw file text.
 */
package com.belderex.utils.manager

import android.content.Context
import android.util.Base64
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

object CacheManager {

    private var cacheDir: File? = null

    /**
     * Keeps the key and the directory path captured by load, so a later init call does not change
     * where an existing Entry reads.
     */
    class Entry(private val file: String, private val cacheDirPath: String) {

        /**
         * The file is read only when the Single is subscribed; a missing file arrives as onError,
         * not as a thrown exception.
         */
        fun raw(): Single<String> {
            val f = URLEncoder.encode(file, "UTF-8")
            return Single.fromCallable {
                File("${cacheDirPath}/$f.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
            }.subscribeOn(Schedulers.io())
        }

        /**
         * Everything built on asString goes through decodeBase64Gzip, while raw returns the file
         * text untouched.
         */
        fun asString(): Single<String> {
            return this.raw().map { decodeBase64Gzip(it) }
        }

        fun asJsonObject(): Single<JSONObject> {
            return this.asString().map { json -> JSONObject(json) }
        }

        fun asJsonArray(): Single<JSONArray> {
            return this.asString().map { json -> JSONArray(json) }
        }

        private fun <T> asList(): Single<List<T>> {
            return this.asList(Array<Any>::class.java as Class<Array<T>>)
        }

        /**
         * Parses the decoded text into the given array type and copies it into a List, creating a
         * new Gson instance on each call.
         */
        fun <T> asList(to: Class<Array<T>>): Single<List<T>> {
            return this.asString().map { json ->
                val gson = GsonBuilder().create()
                gson.fromJson(json, to).toList()
            }
        }

        private inline fun <reified T> asObject(): Single<T> {
            return this.asObject(T::class.java)
        }

        fun <T> asObject(to: Class<T>): Single<T> {
            return this.asString().map { json ->
                val gson = GsonBuilder().create()
                gson.fromJson(json, to)
            }
        }
    }

    fun init(context: Context) {
        cacheDir = context.cacheDir
    }

    /**
     * Runs on the caller's thread; a missing init is also only printed, since the cacheDir
     * assertion sits inside the try.
     */
    fun save(key: String, value: String) {
        try {
            val file = URLEncoder.encode(key, "UTF-8")
            val f = File("${cacheDir!!}/$file.json")

            // The value goes into the file as plain UTF-8 text; write errors are only printed.
            FileOutputStream(f).bufferedWriter(Charsets.UTF_8).use { out ->
                out.write(value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is written until the Completable is subscribed, and failures, including a missing
     * init, go to onError.
     */
    fun store(key: String, value: String): Completable {
        return Completable.fromAction {
            val file = URLEncoder.encode(key, "UTF-8")
            val f = File("${cacheDir!!}/$file.json")
            f.bufferedWriter(Charsets.UTF_8).use {
                it.write(value)
            }
        }.subscribeOn(Schedulers.io())
    }

    fun exists(key: String): Boolean {
        val file = URLEncoder.encode(key, "UTF-8")
        val f = File("${cacheDir!!}/$file.json")
        return f.exists()
    }

    fun load(key: String): Entry {
        return Entry(key, cacheDir!!.path)
    }

    /**
     * Synchronous counterpart of Entry.raw that throws if the file is missing.
     */
    fun retrieve(key: String): String {
        val file = URLEncoder.encode(key, "UTF-8")
        val f = File("${cacheDir!!}/$file.json")
        return f.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    // Cached payloads are gzip-compressed and Base64-encoded.
    private fun decodeBase64Gzip(string: String): String {
        val gzipData = Base64.decode(string, Base64.DEFAULT)
        val gis = GZIPInputStream(ByteArrayInputStream(gzipData))
        return InputStreamReader(gis, "UTF-8").buffered().use { it.readText() }
    }

}

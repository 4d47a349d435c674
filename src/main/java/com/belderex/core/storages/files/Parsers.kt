/*
 * Each parser turns a Single of raw text into a Single of another form, so parsers can be chained,
 * such as decoding base64 gzip text before reading it as JSON.
 */
package com.belderex.core.storages.files

import com.belderex.core.util.Utils
import com.google.gson.GsonBuilder
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

object Parsers {
    val base64GzipParser: (Single<String>) -> Single<String> = { single -> single.map { Utils.decodeBase64Gzip(it) } }

    val jsonObjectParser: (Single<String>) -> Single<JSONObject> = { single -> single.map { JSONObject(it) } }

    val jsonArrayParser: (Single<String>) -> Single<JSONArray> = { single -> single.map { JSONArray(it) } }

    /**
     * The reified type lets Gson be handed a concrete array class, which it can read without the
     * element type being lost.
     */
    inline fun <reified T> listParser(): (Single<String>) -> Single<List<T>> = listParser(Array<T>::class.java)

    /**
     * A parse failure thrown inside map reaches subscribers as the Single's error.
     */
    fun <T> listParser(to: Class<kotlin.Array<T>>): (Single<String>) -> Single<List<T>> = { single -> single.map { GsonBuilder().create().fromJson(it, to).toList() } }

    inline fun <reified T> objectParser(): (Single<String>) ->  Single<T> = objectParser(T::class.java)

    fun <T> objectParser(to: Class<T>): (Single<String>) -> Single<T> = { single -> single.map { GsonBuilder().create().fromJson(it, to) } }
}

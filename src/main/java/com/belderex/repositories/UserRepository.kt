/*
 * Declares how user settings, given as a JSON body, are synced to the backend.
 */
package com.belderex.repositories

import com.google.gson.JsonObject
import io.reactivex.Completable

interface UserRepository {
    fun syncUserData(body: JsonObject): Completable
}

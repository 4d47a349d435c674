/*
 * Implements UserRepository by sending the JSON body through CyreZaApi.setUserSettings, running
 * the call on the io scheduler and delivering completion on the Android main thread.
 */
package com.belderex.repositories

import com.belderex.core.remote.CyreZaApi
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserUseCase constructor(private val cyreZaApi: CyreZaApi) : UserRepository {

    override fun syncUserData(body: JsonObject): Completable {
        return cyreZaApi.setUserSettings(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

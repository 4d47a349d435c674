/*
 * Posts a user settings JSON body through CoreApi, subscribing on the IO scheduler and delivering
 * completion or error on the Android main thread.
 */
package app.repository

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.remote.CoreApi
import com.google.gson.JsonObject

class UserSettingsSaver(private val cyreZaApi: CoreApi) {

    /**
     * Sends the body unchanged to CoreApi.postSettings.
     */
    fun saveUserSettings(body: JsonObject): Completable {
        return cyreZaApi.postSettings(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

package app.repository

import app.remote.CoreApi
import com.google.gson.JsonObject

class UserSettingsSaver(private val cyreZaApi: CoreApi) {

    /**
     * Sends the body unchanged to CoreApi.setUserSettings.
     */
    fun saveUserSettings(body: JsonObject): fe.b_2 {
        return cyreZaApi.setUserSettings(body).v(bf.a_2.b())
            .o(he.a_2.b())
    }

}

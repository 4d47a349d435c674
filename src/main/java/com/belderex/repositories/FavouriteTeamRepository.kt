/*
 * Reads the favourite team's guid, id and name from the shared preference file on each access,
 * falling back to a fixed default for each key when unset.
 */
package com.belderex.repositories

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.belderex.core.ApplicationModule

import io.reactivex.Completable

class FavouriteTeamRepository : ApplicationModule() {
    override fun onInit(application: Application): Completable {
        sharedPrefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        return Completable.complete()
    }

    val favouriteTeamGuid: String?
        get() = sharedPrefs.getString("PREF_ITEM_FAVOURITE_TEAM_GUID", "dt4pinj0vw0t0cvz7za6mhmzy")

    val favouriteTeamId: Int
        get() = sharedPrefs.getInt("PREF_ITEM_FAVOURITE_TEAM_ID", 4912)

    val favouriteTeamName: String?
        get() = sharedPrefs.getString("PREF_ITEM_FAVOURITE_TEAM_NAME", "Dortmund")

    /**
     * Set only in onInit; reading any property before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPrefs: SharedPreferences
}

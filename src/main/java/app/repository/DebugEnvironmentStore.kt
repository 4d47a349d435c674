/*
 * Stores the chosen debug environment profile in SharedPreferences and reads its fields back: the
 * id, a color, three endpoint URLs and a name used to prefix keys. Dependencies come from a Hilt
 * entry point resolved from the application on first use and reused afterwards. Saving writes the
 * preferences first. It then asks the remote service to refresh domains, forces a settings refresh
 * and reports the change through the sync service, in that order.
 */
package app.repository

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import android.app.Application
import dagger.hilt.android.EntryPointAccessors
import android.content.SharedPreferences
import androidx.core.content.edit
import app.remote.CyreZaRemoteService
import com.belderex.core.CoreDataViewModel
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.coredata.Endpoint
import com.belderex.core.models.coredata.EnvironmentProfile

class DebugEnvironmentStore(
    private val application: Application,
    private val sharedPreferences: SharedPreferences
) {
    private var entryPoint: EntryPoint? = null
    
    /**
     * Resolved on the first call and kept in entryPoint for later ones.
     */
    private fun getEntryPoint(): EntryPoint {
        if (entryPoint == null) {
            entryPoint = EntryPointAccessors.fromApplication(application.applicationContext, EntryPoint::class.java)
        }
        return entryPoint!!
    }

    fun fetchEnvironmentProfiles(): Single<List<EnvironmentProfile>> {
        // Runs on the io scheduler, delivers on the main thread and unwraps the response's data
        // list.
        return getEntryPoint().getRemoteService().getApi(3)
            .getEnvironmentProfiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data }
    }

    fun saveProfile(profile: EnvironmentProfile) {
        sharedPreferences.edit {
            putInt("PREFS_ITEM_DEBUG_ENV_PROFILE_ID", profile.id)
            putString("PREFS_ITEM_DEBUG_ENV_PROFILE_COLOR", profile.color)
            
            // Only the first endpoint of each type counts; a missing type stores "", the same
            // value the getters return when nothing was saved.
            val dataUrl = profile.endpoints.firstOrNull { endpoint: Endpoint -> endpoint.type == "DATA" }?.url ?: ""
            val userUrl = profile.endpoints.firstOrNull { endpoint: Endpoint -> endpoint.type == "USER" }?.url ?: ""
            val imageUrl = profile.endpoints.firstOrNull { endpoint: Endpoint -> endpoint.type == "IMAGE" }?.url ?: ""
            
            putString("PREFS_ITEM_DEBUG_ENV_PROFILE_DATA_URL", dataUrl)
            putString("PREFS_ITEM_DEBUG_ENV_PROFILE_USER_URL", userUrl)
            putString("PREFS_ITEM_DEBUG_ENV_PROFILE_IMAGE_URL", imageUrl)
            // Profile id -1 stores an empty name, so getProfilePrefix later yields no prefix for
            // it.
            putString(
                "PREFS_ITEM_DEBUG_ENV_PROFILE_NAME", 
                if (profile.id != -1) profile.name else ""
            )
        }

        // These run after edit has applied the new values, so the refresh reads the new URLs.
        getEntryPoint().getRemoteService().refreshDomains()
        getEntryPoint().getSettings().forceRefresh()
        
        getEntryPoint().getAnalytics().syncSettings(
            "changed_settings",
            "general",
            profile.profileName
        ).subscribe({}, {})
    }

    fun getProfileId(): Int = sharedPreferences.getInt("PREFS_ITEM_DEBUG_ENV_PROFILE_ID", -1)
    fun getDataUrl(): String = sharedPreferences.getString("PREFS_ITEM_DEBUG_ENV_PROFILE_DATA_URL", "") ?: ""
    fun getSavedProfileName(): String = sharedPreferences.getString("PREFS_ITEM_DEBUG_ENV_PROFILE_NAME", "") ?: ""
    fun getUserUrl(): String = sharedPreferences.getString("PREFS_ITEM_DEBUG_ENV_PROFILE_USER_URL", "") ?: ""
    fun getImageUrl(): String = sharedPreferences.getString("PREFS_ITEM_DEBUG_ENV_PROFILE_IMAGE_URL", "") ?: ""

    // Without a profile the saved one is used; the profile with id -1 has no prefix
    fun getProfilePrefix(profile: EnvironmentProfile?): String {
        val profileName = profile?.let {
            if (it.id == -1) "" else it.name
        } ?: getSavedProfileName()
        
        // Name "qa" gives "qa_", so getPrefixedKey("token") returns "qa_token"; a blank name
        // leaves the key bare.
        return if (profileName.isNotBlank()) "${profileName}_" else ""
    }

    fun getPrefixedKey(key: String, profile: EnvironmentProfile? = null): String {
        return "${getProfilePrefix(profile)}$key"
    }

    interface EntryPoint {
        fun getRemoteService(): CyreZaRemoteService
        fun getAnalytics(): SettingsSyncService
        fun getSettings(): CoreDataViewModel
    }
}

package app.settings

import android.app.Application
import android.content.SharedPreferences
import app.analytics.AppSettings
import app.remote.CyreZaRemoteService
import app.repository.ThemeRepository
import com.belderex.Constants
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.PremiumManager
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Sends the support form, and the debug menu's debug info, to the user server's support endpoint:
 * the payload of the settings sync with the message, the email and the notification flags added.
 */
class SettingsUtils(
    private val application: Application,
    private val prefs: SharedPreferences,
    private val premiumManager: PremiumManager,
    private val themeRepository: ThemeRepository,
    private val remoteService: CyreZaRemoteService,
    private val permissionManager: NotificationPermissionManager,
    private val externalDeviceIdManager: ExternalDeviceIdManager
) {
    /** Posts on the io scheduler and completes on the main thread; pushSettings are the saved team settings. */
    fun sendSupportRequest(message: String, email: String, pushSettings: JsonObject?): Completable =
        remoteService.getApi(Constants.USER_API).postSupport(supportBody(message, email, pushSettings ?: JsonObject()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    suspend fun sendDebugInfo(message: String, email: String, settings: JsonObject) {
        withContext(Dispatchers.IO) {
            remoteService.getApi(Constants.USER_API).postSupport(supportBody(message, email, settings)).blockingAwait()
        }
    }

    private fun supportBody(message: String, email: String, settings: JsonObject): JsonObject =
        AppSettings.buildSettingsJson(
            prefs, premiumManager, themeRepository, permissionManager, settings, Locale.getDefault(), application,
            externalDeviceIdManager.getExternalDeviceId() ?: ""
        ).apply {
            addProperty("is_support", true)
            addProperty("message", message)
            addProperty("email", email)
            addProperty("sound_enabled", AppSettings.isSoundEnabled(prefs))
            addProperty("vibration_enabled", AppSettings.isVibrationEnabled(prefs))
            addProperty("popup_notification", AppSettings.isPopupNotificationEnabled(prefs))
        }
}

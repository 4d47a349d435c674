/*
 * Hosts the app's single screen. It shows a splash, sets up an edge-to-edge window, and composes a
 * themed UI that fades from AdsLoader to AppScaffold once the startup controller's readyState
 * turns true. Launch and later intents go through handleIntent, which passes notification data or
 * a deep-link URI to the view model and bumps intentCount. Remote config flags decide whether an
 * immediate or flexible Play update starts, and both flows report back through request code 1001.
 * Notification permission is reported on every resume, requested when the permission manager
 * emits, and its result is sent back under request code 1002.
 */
package com.belderex

import ads.aatkit.AdLibraryService
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import billing.GpBilling
import billing.PurchaselyManager
import com.adjust.sdk.Adjust
import com.belderex.core.AdManager
import com.belderex.core.AnalyticsTracker
import com.belderex.core.CoreDataViewModel
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfig
import com.belderex.core.StartupController
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.NotificationSyncService
import com.belderex.core.RatePopupManager
import com.belderex.core.models.Theme
import com.belderex.newsfeature.video.NativePIPHandler
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import app.repository.ConsentManager
import dagger.hilt.android.AndroidEntryPoint
import eu.cyreza.cyreza_wm.R
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.notifications.NotificationNavigator
import screens.AdsLoader
import theme.TA5Theme

@AndroidEntryPoint
class CyreZaActivity : InjectableActivity() {
  @Inject lateinit var startUpService: StartupController
  @Inject lateinit var configRepository: CoreDataViewModel
  @Inject lateinit var remoteConfigService: RemoteConfig
  @Inject lateinit var purchaselyManager: PurchaselyManager
  @Inject lateinit var aatKitService: AdManager
  @Inject lateinit var analytics: AnalyticsTracker
  @Inject lateinit var configCache: ConsentManager
  @Inject lateinit var permissionManager: NotificationPermissionManager
  @Inject lateinit var ratePopUpService: RatePopupManager
  @Inject lateinit var notificationService: NotificationSyncService
  @Inject lateinit var accessibilityService: AccessibilityService
  @Inject lateinit var adjustService: AdjustRevenueTracker
  @Inject lateinit var chromeSessionProvider: ChromeSessionProvider
  @Inject lateinit var nativePIPHandler: NativePIPHandler
  @Inject lateinit var settingsHelper: NotificationNavigator

  @Inject lateinit var gpBilling: GpBilling
  @Inject lateinit var purchaseHelper: PremiumManager

  /**
   * Scoped to this activity, so the view model and its LiveData survive configuration changes that
   * recreate the activity.
   */
  private val viewModel: CyreZaActivityViewModel by viewModels()
  /** Counts the intents handled: each change has the scaffold open what the latest one carried (AppScaffold). */
  val intentCount = mutableIntStateOf(0)
  /**
   * Created by whichever of checkForInAppUpdate or onResume first runs with updates enabled, then
   * reused. The listener registered on it must be unregistered from this same instance.
   */
  private var appUpdateManager: AppUpdateManager? = null
  /**
   * Holds at most one registered flexible-update listener, so it can be removed on re-registration
   * and in onDestroy.
   */
  private var installStateListener: InstallStateUpdatedListener? = null

  /**
   * Example: updates enabled, an update available, force_immediate false and force_flex false, so
   * nothing starts. With allowFlexible false, which onActivityResult passes after a flow ends
   * without RESULT_OK, only the immediate path can still start.
   */
  private fun checkForInAppUpdate(allowFlexible: Boolean = true) {
    // The default of true means a missing key still lets the check run.
    val inAppUpdateEnabled = remoteConfigService.getBoolean("in_app_updates_enabled", true)

    if (!inAppUpdateEnabled) return

    if (appUpdateManager == null) {
      appUpdateManager = AppUpdateManagerFactory.create(this)
    }

    // The query is asynchronous and only a success listener is attached, so a failed query starts
    // no flow.
    appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
        val forceImmediate =
          remoteConfigService.getBoolean("in_app_updates_force_immediate", false)

        if (forceImmediate) {
          startImmediateUpdate(appUpdateManager!!, appUpdateInfo)
        } else {
          val forceFlex =
            remoteConfigService.getBoolean("in_app_updates_force_flex", false)
          if (forceFlex) {
            startFlexibleUpdateIfAllowed(
              appUpdateManager!!,
              appUpdateInfo,
              allowFlexible
            )
          }
        }
      }
    }
  }

  /**
   * Only reports the current state and never prompts. From Android 13, POST_NOTIFICATIONS is a
   * runtime permission, so it is checked directly. Earlier versions have no such permission, so
   * the app-level notifications switch is used instead.
   */
  private fun requestNotificationPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val hasPermission =
        ContextCompat.checkSelfPermission(
          this,
          Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED

      if (hasPermission) {
        permissionManager.onPermissionGranted()
        return
      } else {
        permissionManager.onPermissionDenied()
        return
      }
    } else {
      val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
      if (notificationsEnabled) {
        permissionManager.onPermissionGranted()
      } else {
        permissionManager.onPermissionDenied()
      }
    }
  }

  /**
   * Returns before registering anything when allowFlexible is false. It reuses request code 1001,
   * which onActivityResult checks.
   */
  private fun startFlexibleUpdateIfAllowed(
    appUpdateManager: AppUpdateManager,
    appUpdateInfo: AppUpdateInfo,
    allowFlexible: Boolean
  ) {
    if (!allowFlexible) return

    // Register listener to track download
    installStateListener?.let { appUpdateManager.unregisterListener(it) }
    val listener = InstallStateUpdatedListener { state ->
      handleInstallState(appUpdateManager, state)
    }
    installStateListener = listener
    appUpdateManager.registerListener(listener)

    // Start flexible update
    appUpdateManager.startUpdateFlowForResult(
      appUpdateInfo,
      AppUpdateType.FLEXIBLE,
      this,
      1001
    )
  }

  /**
   * DOWNLOADING states go to the view model, presumably for progress. DOWNLOADED hands the manager
   * over so the view model can offer the install. All other statuses are ignored.
   */
  private fun handleInstallState(appUpdateManager: AppUpdateManager, state: InstallState) {
    when (state.installStatus()) {
      InstallStatus.DOWNLOADING -> {
        viewModel.startDownload(state)
      }
      InstallStatus.DOWNLOADED -> {
        viewModel.checkForUpdate(appUpdateManager)
      }
      else -> {
        return
      }
    }
  }

  /**
   * Shares request code 1001 with the flexible flow, so onActivityResult cannot tell the two
   * apart.
   */
  private fun startImmediateUpdate(
    appUpdateManager: AppUpdateManager,
    appUpdateInfo: AppUpdateInfo
  ) {
    // Start immediate update
    appUpdateManager.startUpdateFlowForResult(
      appUpdateInfo,
      AppUpdateType.IMMEDIATE,
      this,
      1001
    )
  }

  /**
   * Fades the system splash to transparent over 150 ms. remove() is called only when the fade
   * ends, because without it the splash view would stay over the content.
   */
  private fun animateSplashExit(splashScreenView: SplashScreenViewProvider) {
    // Fade out animation
    val alpha = ObjectAnimator.ofFloat(splashScreenView.view, View.ALPHA, 0f)
    alpha.duration = 150L

    // Call remove() when animation ends
    alpha.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        splashScreenView.remove()
      }
    })

    // Start the animation
    alpha.start()
  }

  /**
   * The returned Job is discarded by onCreate. lifecycleScope cancels the collection when the
   * activity is destroyed. Request code 1002 ties the system result back to
   * onRequestPermissionsResult.
   */
  private fun observeNotificationSettings(): Job =
    lifecycleScope.launch {
      // Asks for the notification permission whenever the permission manager emits a request
      permissionManager.getEvents().collect {
        ActivityCompat.requestPermissions(
          this@CyreZaActivity,
          arrayOf(Manifest.permission.POST_NOTIFICATIONS),
          1002,
        )
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Hilt fills the injected fields during super.onCreate, so nothing before that call may touch
    // them. The splash setup here uses none of them.
    installSplashScreen().setOnExitAnimationListener { splashScreenView ->
      animateSplashExit(splashScreenView)
    }
    super.onCreate(savedInstanceState)
    Log.d("APP_FLOW_", "onCreate()")

    // Lets content draw behind the system bars. Together with FLAG_LAYOUT_NO_LIMITS, the composed
    // UI must handle insets itself.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    this.window.setFlags(
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
    )
    // Phones are locked to portrait, while tablets follow the sensor and user setting.
    val isTablet = resources.getBoolean(R.bool.isTablet)
    requestedOrientation = if (!isTablet) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    actionBar?.hide()

    setContent {
      // readyState starts false, so AdsLoader shows until it turns true. Then the app scaffold fades in.
      val showSplash by startUpService.readyState.observeAsState(false)
      val themeName by viewModel.debugEnvProfile.observeAsState("")
      val darkMode by viewModel.darkMode.observeAsState(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
      val theme: Theme? by viewModel.themeState.collectAsState(null)

      // 1 forces light, 2 forces dark, anything else follows the system setting
      val darkTheme = when (darkMode) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> isSystemInDarkTheme()
      }

      TA5Theme(darkTheme, themeName, theme) {
        AnimatedContent(
          targetState = showSplash,
          transitionSpec = { fadeIn() togetherWith fadeOut() }
        ) { state ->
          if (state) {
            AppScaffold(viewModel)
          } else {
            AdsLoader()
          }
        }
      }
    }
    // The update check, rate popup, permission event collection and Chrome binding all start
    // before the launching intent is handled.
    checkForInAppUpdate()
    ratePopUpService.maybeShowRatePopup(this)
    observeNotificationSettings()
    this.chromeSessionProvider.bindChromeService(this)
    handleIntent(intent, "ON_CREATE")
  }

  /**
   * Intents delivered to the already running activity go through the same handler, tagged with a
   * different origin for logging.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    handleIntent(intent, "ON_NEW_INTENT")
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
  ) {
    // A cancelled request yields an empty grantResults, which falls into the denied branch. The
    // true argument separates these answers from the plain state reports made in
    // requestNotificationPermission.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 1002) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Log.d("NOTIFICATIONS_LOG", "Notifications allowed!")
        lifecycleScope.launch { permissionManager.onPermissionGranted(true) }
      } else {
        Log.d("NOTIFICATIONS_LOG", "Notifications disallowed!")
        lifecycleScope.launch { permissionManager.onPermissionDenied(true) }
      }
      // Runs after both outcomes. The returned stream is subscribed without handlers, so its
      // result and any error are not looked at here.
      notificationService.syncSettings(
        "changed_settings",
        "request_notification_permissions",
        "notifications"
      ).subscribe()
    }
  }

  /**
   * Adjust is told of the pause only while adjustService.purchased is false, whereas onResume
   * calls Adjust.onResume unconditionally.
   */
  override fun onPause() {
    if (!adjustService.purchased) {
      Log.d("ADJUST", "instant Adjust.onPause()")
      Adjust.onPause()
    }
    analytics.onAppBackgrounded()
    AdLibraryService.onActivityPaused(this)
    aatKitService.onAppPaused()
    super.onPause()
  }

  override fun onPictureInPictureModeChanged(
    isInPictureInPictureMode: Boolean,
    newConfig: Configuration,
  ) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    // emit suspends, so it runs in a coroutine. Collectors of isNativePIPActive see each
    // picture-in-picture change.
    lifecycleScope.launch {
      nativePIPHandler.isNativePIPActive.emit(isInPictureInPictureMode)
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    accessibilityService.setLanguage(newConfig.uiMode)
    configRepository.updateParams()
  }

  /**
   * Only a 1001 result other than RESULT_OK acts: the check runs again with flexible updates
   * disallowed, leaving only the forced immediate path. RESULT_OK does nothing here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 1001 && resultCode != RESULT_OK) {
      checkForInAppUpdate(false)
    }
  }

  /**
   * Notification data takes priority over the URI. An intent carrying both only sets the
   * notification data. intentCount increases on every call, even when neither value is present, so
   * the scaffold sees a change for each intent.
   */
  fun handleIntent(intent: Intent?, origin: String) {
    val data = intent?.getStringExtra("notification_data")
    val uri = intent?.data
    Log.d("APP_FLOW_", "handleIntent() $origin")

    if (!data.isNullOrBlank()) {
      Log.d("APP_FLOW_", "NOTS_DATA: $data")
      viewModel.setNotificationData(data)
    } else if (uri != null) {
      Log.d("APP_FLOW_", "DEEPLINK_DATA: $uri")
      viewModel.setSelectedUri(uri)
    }
    // Writing to this snapshot state triggers recomposition of readers such as AppScaffold.
    intentCount.intValue++
  }

  /**
   * Unregistering stops the update manager from holding and calling back into a destroyed
   * activity. The field is cleared so a later registration starts fresh.
   */
  override fun onDestroy() {
    Log.d("ANALYTICS", "instant Adjust.onPause()")
    analytics.onAppClosed()
    installStateListener?.let { appUpdateManager?.unregisterListener(it) }
    installStateListener = null
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    Log.d("ADJUST", "instant Adjust.onResume()")
    Adjust.onResume()
    analytics.onAppOpened()
    AdLibraryService.onActivityResumed(this, false)
    // The ad service learns of the resume, the counterpart of onAppPaused, and may show the
    // start-app ad.
    aatKitService.onAppResumed()

    // The placement is nullable. A fill is only scheduled when the ad library already has one.
    AdLibraryService.nativePlacement?.scheduleFill()

    configRepository.updateParams()

    // Activates the default Purchasely placement on every resume, alongside the config refresh and
    // remote config fetch just before it.
    purchaselyManager.activate(PurchaselyManager.Placement.Default)

    this.remoteConfigService.fetchAndActivate()

    // The same remote flag gate as checkForInAppUpdate, but this path only looks for a flexible
    // download that already finished, for example while the app was in the background, and hands
    // it to the view model.
    val inAppUpdateEnabled = remoteConfigService.getBoolean("in_app_updates_enabled", true)

    if (inAppUpdateEnabled) {
      if (appUpdateManager == null) {
        appUpdateManager = AppUpdateManagerFactory.create(this)
      }

      appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
          viewModel.checkForUpdate(appUpdateManager!!)
        }
      }
    }

    // Runs on every resume, so a permission changed in system settings is reported the next time
    // the activity returns.
    requestNotificationPermission()
    gpBilling.load()
  }

  /**
   * The event is logged after the default back handling, which may already have finished the
   * activity.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    analytics.logSimpleEvent("go_back")
  }

  /**
   * Fires when the user leaves through Home or a similar action, so the picture-in-picture handler
   * can react before the activity pauses.
   */
  override fun onUserLeaveHint() {
    super.onUserLeaveHint()
    nativePIPHandler.onUserLeaveHint()
  }
}

/*
 * Shows a debug dialog describing the SDK setup and its loaded ads whenever the device is shaken.
 * enableDebugScreen finds the accelerometer and builds a ShakeDetector whose callback opens the
 * dialog on the delegate's current activity. While the feature is enabled, the listener is
 * unregistered on activity pause and registered again on resume. The dialog text comes from
 * getDebugInfo, which walks the delegate's placements and the network lists. Ticking "do not show
 * again" before closing switches shake detection off.
 */
package com.taltator.addapptr.internal.module

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.CheckBox
import android.widget.TextView

import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.R
import com.taltator.addapptr.internal.NativePlacement
import com.taltator.addapptr.internal.Placement
import com.taltator.addapptr.internal.SupportedNetworks
import com.taltator.addapptr.internal.Version
import com.taltator.addapptr.internal.http.AdRequestParams

internal class DebugScreenHelper(private val delegate: Delegate) {
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var shakeDetector: ShakeDetector? = null
    /**
     * Becomes true only once a suitable accelerometer is found; it guards every register and
     * unregister call.
     */
    private var debugScreenEnabled = false
    private var debugDialog: AlertDialog? = null
    /**
     * Cleared only by the dialog's cancel listener. A dismiss during pause leaves it true, so
     * onActivityResume can reopen the dialog.
     */
    private var showingDebugDialog = false

    fun disableDebugScreen() {
        if (debugScreenEnabled) {
            // Only stops listening; the sensor fields and the detector are kept so a later enable
            // can reuse them.
            sensorManager?.unregisterListener(shakeDetector)
            debugScreenEnabled = false
        }
    }

    /**
     * With shouldRegister false, the detector is prepared but listening starts only on the next
     * handleActivityResume.
     */
    fun enableDebugScreen(application: Application, shouldRegister: Boolean) {
        if (!debugScreenEnabled) {
            sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            val accelerometer = this.accelerometer
            // Returns with the screen still disabled, for example when the maximum range is 15,
            // while a range of 39.2 passes. The sensorManager and accelerometer fields stay
            // assigned either way.
            if (accelerometer == null || accelerometer.maximumRange < MIN_ACCELEROMETER_RANGE) {
                return
            }
            debugScreenEnabled = true
            // The detector is created once and reused across disable and enable cycles, keeping
            // the range it was built with.
            if (shakeDetector == null) {
                shakeDetector = ShakeDetector(
                    accelerometer.maximumRange,
                    object : ShakeDetector.OnShakeListener {
                        override fun onShake() {
                            showDebugDialog()
                        }
                    })
            }
            if (shouldRegister) {
                sensorManager?.registerListener(
                    shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI
                )
            }
        }
    }

    fun getDebugInfo(): String {
        val debugInfo = StringBuilder()
        // The header is the app ID in parentheses followed by the mode. A test bundle takes
        // precedence over a test ID, and a test ID of 0 counts as none, giving "Live Mode".
        debugInfo.append("(").append(AdRequestParams.appID).append(")\n")
        if (AdRequestParams.testAppBundle != null) {
            debugInfo.append("Using test bundle: ").append(AdRequestParams.testAppBundle).append("\n\n")
        } else if (AdRequestParams.testAppId != 0) {
            debugInfo.append("Using test ID:").append(AdRequestParams.testAppId).append("\n\n")
        } else {
            debugInfo.append("Live Mode\n\n")
        }

        debugInfo.append("Currently loaded ads: \n")
        for (placement in delegate.getPlacements()) {
            var loadedAds = placement.loadedAdNames
            val placementRefresher = placement.loader
            // A busy loader adds a note to the placement's line, such as "name: AdA, Loading new
            // ad."
            if (placementRefresher != null && placementRefresher.isLoading) {
                loadedAds += ", Loading new ad."
            }
            debugInfo.append(placement.realName).append(": ").append(loadedAds).append("\n")
            // Only fullscreen, native and rewarded-video placements get a "Last shown" line, with
            // "None" when nothing has been shown yet.
            if (placement.size == PlacementSize.Fullscreen ||
                placement.size == PlacementSize.Native ||
                placement.size == PlacementSize.RewardedVideo
            ) {
                val lastShownAdName = placement.lastShownAdName ?: "None"
                debugInfo.append("\t\t Last shown: ").append(lastShownAdName).append("\n")
            }
            if (placement.size == PlacementSize.Native) {
                // This cast relies on every placement of Native size being a NativePlacement.
                val nativePlacement = placement as NativePlacement
                if (!nativePlacement.adsAttachedToLayout.isEmpty()) {
                    debugInfo.append("\t\t Attached to layout: ")
                    // The network names of the attached ads are joined with ", ".
                    debugInfo.append(nativePlacement.adsAttachedToLayout.joinToString(transform = { it.config.network.name }))
                        .append("\n")
                }
            }
        }

        if (!SupportedNetworks.disabledNetworks.isEmpty()) {
            debugInfo.append("\nNetworks disabled from code:\n")
            for (network in SupportedNetworks.disabledNetworks) {
                debugInfo.append(network.toString()).append("\n")
            }
        }
        if (!SupportedNetworks.networksWithRemovedSdks.isEmpty()) {
            debugInfo.append("\nNetworks with removed SDKs:\n")
            for (network in SupportedNetworks.networksWithRemovedSdks) {
                debugInfo.append(network.toString()).append("\n")
            }
        }

        if (!SupportedNetworks.unsupportedNetworks.isEmpty()) {
            debugInfo.append("\nNetworks not supported on this device:\n")
            for (network in SupportedNetworks.unsupportedNetworks) {
                debugInfo.append(network.toString()).append("\n")
            }
        }

        debugInfo.append("\nDevice type: ").append(AdRequestParams.getModel())

        return debugInfo.toString()
    }

    /**
     * Pausing keeps debugScreenEnabled so resume can re-register. dismiss does not fire the cancel
     * listener, so showingDebugDialog survives.
     */
    fun handleActivityPause() {
        if (debugScreenEnabled) {
            sensorManager?.unregisterListener(shakeDetector)
        }
        debugDialog?.dismiss()
        debugDialog = null
    }

    fun handleActivityResume() {
        if (debugScreenEnabled) {
            sensorManager?.registerListener(
                shakeDetector,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    /**
     * Reopens a dialog that was dismissed by a pause, unless the activity is finishing.
     */
    fun onActivityResume(activity: Activity) {
        if (showingDebugDialog && !activity.isFinishing) {
            activity.runOnUiThread { showDebugDialogInternal(activity) }
        }
    }

    fun showDebugDialog() {
        val activity = delegate.getActivity()
        // The showingDebugDialog check keeps repeated shakes from stacking several dialogs.
        if (activity != null && !activity.isFinishing && !showingDebugDialog) {
            activity.runOnUiThread { showDebugDialogInternal(activity) }
        }
    }

    @SuppressLint("InflateParams")
    private fun showDebugDialogInternal(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(Version.FULL_NAME)
        val inflater = activity.layoutInflater
        // Inflated without a root because the dialog supplies the parent, hence the suppressed
        // lint warning.
        val dialogView = inflater.inflate(R.layout.aatkit_debug_dialog, null)
        builder.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.debugDialogMessage)
            .setText(getDebugInfo())

        builder.setNeutralButton(
            "Close"
        ) { dialog, _ ->
            val checkBox: CheckBox = dialogView.findViewById(R.id.doNotShowAgainCheckbox)
            // Disabling here stops shake detection until enableDebugScreen is called again.
            if (checkBox.isChecked) {
                disableDebugScreen()
            }
            // Using cancel rather than dismiss runs the cancel listener, which clears both dialog
            // fields.
            dialog.cancel()
        }
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setOnCancelListener {
            showingDebugDialog = false
            debugDialog = null
        }

        // The flag is set before showing, so a shake arriving meanwhile cannot open a second
        // dialog.
        showingDebugDialog = true
        dialog.show()
        debugDialog = dialog
    }

    /**
     * Supplies the placements to describe and the activity to show the dialog on; a null activity
     * means no dialog is shown.
     */
    interface Delegate {
        fun getPlacements(): List<Placement>
        fun getActivity(): Activity?
    }

    companion object {
        /**
         * Compared against the accelerometer's maximumRange; sensors below it leave the debug
         * screen disabled.
         */
        private const val MIN_ACCELEROMETER_RANGE = 19
    }
}

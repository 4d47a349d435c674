/*
 * Enforces frequency caps for an ad placement on two separate streams: shown ads (displays) and
 * reported ad spaces. Each stream has a list of millisecond timestamps, appended in time order,
 * plus a per-session counter. The lists are loaded from shared preferences at construction,
 * keeping only the last day, and are written back on every pause. applyPlacementConfig sets the
 * limits, and checkTypeOfFrequencyCapReached tests them in a fixed order and returns the first one
 * reached. reportAdSpace refuses to record when the ad-space cap is hit, and
 * calculateTimeTillReloadAfterFrequencyCap estimates the wait after an impression cap.
 */
package com.taltator.addapptr.internal

import android.app.Activity
import android.text.format.DateUtils
import android.util.Log
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.config.PlacementConfig
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.SharedPreferencesHelper
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException

/**
 * This implements frequency capping functionality (impressions and requests).
 */
abstract class ImpressionCappingPlacement(
    name: String,
    size: PlacementSize,
    isActivityPlacement: Boolean,
    isRefreshable: Boolean,
) : Placement(
    name,
    size,
    isActivityPlacement,
    isRefreshable,
) {
    companion object {
        private const val SHARED_PREFERENCES_PREFIX_DISPLAYS = "aatkit_placement_"
        private const val SHARED_PREFERENCES_PREFIX_ADSPACES = "aatkit_adspaces_placement_"
        /**
         * Durations in milliseconds: 86,400,000 for a day and 3,600,000 for an hour, both well
         * within Int range.
         */
        private const val ONE_DAY = 3600 * 24 * 1000
        private const val ONE_HOUR = 3600 * 1000
        /**
         * Added to computed delays so a reload lands just after the cap window ends rather than
         * exactly on its edge.
         */
        private const val RELOAD_DELAY_EXTRA_MARGIN = 500
    }

    /**
     * Applies the frequency cap values from the placement config, or resets them when there is none.
     */
    override fun applyPlacementConfig(config: PlacementConfig?) {
        super.applyPlacementConfig(config)
        if (config != null) {
            maxImpressionsPerSession = config.maxImpressionsPerSession
            maxImpressionsPerDay = config.maxImpressionsPerDay
            maxImpressionsPerHour = config.maxImpressionsPerHour
            minTimeBetweenImpressions = config.minTimeBetweenImpressions
        } else {
            // A zero limit disables that check in checkTypeOfFrequencyCapReached, so a missing
            // config means no caps at all.
            maxImpressionsPerSession = 0
            maxImpressionsPerDay = 0
            maxImpressionsPerHour = 0
            minTimeBetweenImpressions = 0
        }
    }

    /**
     * The backward scans below stop at the first old entry, which is only correct because
     * timestamps are appended in ascending order.
     */
    private val displays: MutableList<Long> = mutableListOf()

    private val adspaces: MutableList<Long> = mutableListOf()

    private var maxImpressionsPerSession: Int = 0

    private var maxImpressionsPerDay: Int = 0

    private var maxImpressionsPerHour: Int = 0

    /**
     * In seconds; it is multiplied by 1000 wherever it is compared with timestamps.
     */
    private var minTimeBetweenImpressions: Int = 0

    /**
     * The session counters are not persisted; onResume clears them only after a pause longer than
     * an hour.
     */
    private var impressionsDuringSession: Int = 0

    private var adspacesDuringSession: Int = 0

    private var timeWhenPaused: Date? = null

    /**
     * This block must stay below the list declarations, because Kotlin runs initializers in
     * textual order.
     */
    init {
        initListFromSharedPreferences(displays, SHARED_PREFERENCES_PREFIX_DISPLAYS)
        initListFromSharedPreferences(adspaces, SHARED_PREFERENCES_PREFIX_ADSPACES)
    }

    /**
     * When the app returns after being paused for more than one hour, the session counters are reset.
     */
    override fun onResume(activity: Activity) {
        super.onResume(activity)
        val now = Date()
        // A null timeWhenPaused, as on the first resume, keeps the counters. Example: a pause at
        // 10:00 and a resume at 11:30 gives 5,400,000 > 3,600,000, so both counters reset.
        if (timeWhenPaused?.let { now.time - it.time > ONE_HOUR } == true) {
            impressionsDuringSession = 0
            adspacesDuringSession = 0
        }
    }

    override fun onPause() {
        super.onPause()
        timeWhenPaused = Date()
        // The whole lists are saved, including entries older than a day; pruning happens only when
        // loading.
        val displaysToSave = JSONArray(displays)
        val adspacesToSave = JSONArray(adspaces)
        val keyDisplays = SHARED_PREFERENCES_PREFIX_DISPLAYS + this.realName
        SharedPreferencesHelper.write(keyDisplays, displaysToSave.toString())
        val keyAdspaces = SHARED_PREFERENCES_PREFIX_ADSPACES + this.realName
        SharedPreferencesHelper.write(keyAdspaces, adspacesToSave.toString())
    }

    /**
     * Each shown ad feeds both the session count and the timestamp list that the impression cap
     * checks read.
     */
    override fun handleAdShown(ad: Ad) {
        super.handleAdShown(ad)
        onNewImpressionDuringSession()
        onNewDisplay()
    }

    /**
     * An ad space is counted and passed to super only when no cap is reached. It is checked
     * against the same limits as impressions but with its own counter and list.
     */
    override fun reportAdSpace(): Boolean = if (isAdspaceFrequencyCapReached()) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this@ImpressionCappingPlacement, "Adspace will not be reported- cap reached")
        }
        false
    } else {
        onNewAdspaceDuringSession()
        onNewAdspace()
        super.reportAdSpace()
    }

    private fun onNewDisplay() {
        val now = Date()
        displays += now.time
    }

    private fun onNewAdspace() {
        val now = Date()
        adspaces += now.time
    }

    /**
     * @param type the frequency cap type that was reached.
     *
     * @return time (in milliseconds) until the placement can display another ad, see FrequencyCapType
     */
    fun calculateTimeTillReloadAfterFrequencyCap(type: FrequencyCapType): Long = Date().let { now ->
        val windowSize: Int
        // HOURLY and TIME_BETWEEN_IMPRESSIONS share the sliding-window scan below. DAILY returns
        // early, and SESSION or NONE fall to else, which returns 0.
        when (type) {
            FrequencyCapType.HOURLY -> {
                windowSize = ONE_HOUR
            }
            FrequencyCapType.DAILY -> {
                // This computes the next local midnight. Example: at 22:30:15 the wait is
                // 5,385,000 ms plus the 500 ms margin.
                val tmrw = Calendar.getInstance().also {
                    it.time = now
                    it.add(Calendar.DAY_OF_YEAR, 1)
                    it.set(Calendar.HOUR_OF_DAY, 0)
                    it.set(Calendar.MINUTE, 0)
                    it.set(Calendar.SECOND, 0)
                }
                return tmrw.time.time - now.time + RELOAD_DELAY_EXTRA_MARGIN
            }
            FrequencyCapType.TIME_BETWEEN_IMPRESSIONS -> {
                windowSize = minTimeBetweenImpressions * 1000
            }
            else -> {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this@ImpressionCappingPlacement, "Cannot calculate time for reload after reaching frequency cap, unhandled cap type: $type")
                }
                return 0L
            }
        }

        // The scan runs from newest to oldest, and each in-window entry overwrites reloadDelay, so
        // the oldest entry still inside the window decides the result. Example: with
        // now=10,000,000 and an hour window, limiter=6,400,000; for displays [6,000,000,
        // 7,000,000, 9,000,000] the scan yields 2,600,500, then 600,500, then stops. The result is
        // 0 if no entry is in the window.
        val limiter = now.time - windowSize
        var reloadDelay: Long = 0
        for (i in displays.size - 1 downTo 0) {
            val tm = displays[i]
            if (tm < limiter) break
            reloadDelay = tm - limiter + RELOAD_DELAY_EXTRA_MARGIN
        }
        reloadDelay
    }

    /**
     * When several caps apply, the order of these branches decides which type is reported.
     * currentCount is used only for the session check.
     */
    private fun checkTypeOfFrequencyCapReached(
        currentCount: Int,
        timestamps: List<Long>,
    ): FrequencyCapType = when {
        maxImpressionsPerSession != 0 && currentCount >= maxImpressionsPerSession -> {
            FrequencyCapType.SESSION
        }
        maxImpressionsPerHour != 0 && countTimestampsYoungerThan(ONE_HOUR, timestamps) >= maxImpressionsPerHour -> {
            FrequencyCapType.HOURLY
        }
        maxImpressionsPerDay != 0 && countTimestampsFromToday(timestamps) >= maxImpressionsPerDay -> {
            FrequencyCapType.DAILY
        }
        // Any timestamp within the last minTimeBetweenImpressions seconds is enough to block.
        minTimeBetweenImpressions != 0 && countTimestampsYoungerThan(1000 * minTimeBetweenImpressions, timestamps) > 0 -> {
            FrequencyCapType.TIME_BETWEEN_IMPRESSIONS
        }
        else -> FrequencyCapType.NONE
    }

    private fun isAdspaceFrequencyCapReached(): Boolean =
        checkTypeOfFrequencyCapReached(adspacesDuringSession, adspaces) != FrequencyCapType.NONE

    private fun onNewAdspaceDuringSession() {
        adspacesDuringSession++
    }

    private fun onNewImpressionDuringSession() {
        impressionsDuringSession++
    }

    /**
     * Counts backward from the newest entry until it finds an older one; an entry exactly at the
     * limiter still counts.
     */
    private fun countTimestampsYoungerThan(windowSize: Int, timestamps: List<Long>): Int {
        val limiter = Date().time - windowSize
        var counter = 0
        for (i in timestamps.size - 1 downTo 0) {
            if (timestamps[i] < limiter) break
            counter++
        }
        return counter
    }

    private fun countTimestampsFromToday(timestamps: List<Long>): Int {
        var displaysToday = 0
        for (i in timestamps.size - 1 downTo 0) {
            // DateUtils.isToday compares against the current local calendar day, not a rolling 24
            // hours.
            if (!DateUtils.isToday(timestamps[i])) break
            displaysToday++
        }
        return displaysToday
    }

    private fun initListFromSharedPreferences(out: MutableList<Long>, prefix: String) {
        val key = prefix + this@ImpressionCappingPlacement.realName
        // A missing key loads nothing, and malformed JSON is logged and leaves the list empty.
        SharedPreferencesHelper.read(key, null)?.let { serializedArray ->
            var jsonArray: JSONArray? = null
            try {
                jsonArray = JSONArray(serializedArray)
            } catch (e: JSONException) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this@ImpressionCappingPlacement, "Error reading JSON array: ${e.message}")
                }
            }

            if (jsonArray != null) {
                // Only entries from the last 24 hours are kept, which covers both the hourly and
                // daily checks. Nulls are skipped, and optLong yields 0 for non-numeric values,
                // which the age filter then drops.
                val ltm = Date().time - ONE_DAY
                for (i in 0 until jsonArray.length()) {
                    if (!jsonArray.isNull(i)) {
                        val timestamp = jsonArray.optLong(i)
                        if (timestamp > ltm)
                            out.add(timestamp)
                    }
                }
            }
        }
    }

    /**
     * Checks the session impression count and the display timestamps. A non-NONE result can be
     * passed to calculateTimeTillReloadAfterFrequencyCap.
     */
    fun getTypeOfImpressionCapReached(): FrequencyCapType =
        checkTypeOfFrequencyCapReached(impressionsDuringSession, displays)

    /**
     * @return true if an impression frequency cap is reached.
     */
    fun isImpressionFrequencyCapReached(): Boolean =
        getTypeOfImpressionCapReached() != FrequencyCapType.NONE

    /**
     * Kinds of frequency cap that can be reached.
     */
    enum class FrequencyCapType {
        NONE,
        SESSION,
        HOURLY,
        DAILY,
        TIME_BETWEEN_IMPRESSIONS
    }
}

package com.taltator.addapptr.internal.ad.networkhelpers

/**
 * Tracks the AppLovin zone ids in use, so that one zone is loaded by one ad at a time. Functions of this
 * class are thread-safe.
 */
internal object AppLovinHelper {
    private val zoneIdsInUse: MutableSet<String> = HashSet()

    /** False when the zone id is already in use. */
    @Synchronized
    fun addZoneIdInUse(zoneId: String): Boolean = zoneIdsInUse.add(zoneId)

    @Synchronized
    fun removeZoneIdInUse(zoneId: String) {
        zoneIdsInUse.remove(zoneId)
    }
}

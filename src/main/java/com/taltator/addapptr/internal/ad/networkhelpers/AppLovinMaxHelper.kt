package com.taltator.addapptr.internal.ad.networkhelpers

/**
 * Tracks the AppLovin MAX ad unit ids in use, so that one unit is loaded by one ad at a time. Functions of
 * this class are thread-safe.
 */
internal object AppLovinMaxHelper {
    private val unitIdsInUse: MutableSet<String> = HashSet()

    /** False when the unit id is already in use. */
    @Synchronized
    fun addUnitIdInUse(unitId: String): Boolean = unitIdsInUse.add(unitId)

    @Synchronized
    fun removeUnitIdInUse(unitId: String) {
        unitIdsInUse.remove(unitId)
    }
}

package homefeature.settings

import icons.AppIcons

/**
 * One duration of the mute screen: the string resource of its label (maxAge), the icon of its
 * button (lifetime), the name logged when it is chosen (label; the debug-only durations have none
 * and log nothing) and the end of the mute in epoch seconds, worked out at the moment of the tap.
 */
abstract class CachePolicy {
    abstract val maxAge: Int
    open val label: String? = null
    open val lifetime: Int = AppIcons.mutedIcon

    abstract fun expiryTime(): Long
}

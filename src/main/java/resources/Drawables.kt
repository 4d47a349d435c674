package resources

import eu.cyreza.cyreza_wm.R

/** Drawables the compose screens name by role. */
object Drawables {
    /** The close mark under the mute confirmation. */
    val dismissIcon: Int = R.drawable.ic_close
}

package app.ui.pager

import androidx.lifecycle.a0_2

class SnackbarController {
    /**
     * Starts hidden, and show and hide only set this flag.
     */
    val visibility: a0_2<Boolean> = a0_2(false)

    fun show() {
        visibility.l(true)
    }

    fun hide() {
        visibility.l(false)
    }
}

/*
 * Holds snackbar visibility as LiveData that starts at false; show and hide assign its value,
 * which LiveData requires on the main thread.
 */
package app.ui.pager

import androidx.lifecycle.MutableLiveData

class SnackbarController {
    val visibility: MutableLiveData<Boolean> = MutableLiveData(false)

    fun show() {
        visibility.value = true
    }

    fun hide() {
        visibility.value = false
    }
}

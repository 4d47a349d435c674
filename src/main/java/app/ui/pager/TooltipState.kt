/*
 * Holds a tooltip's message, leading composable, click action and visibility; all but the click
 * action are LiveData. showMessage sets every field and restarts a 2.5 second timer, and the
 * timer's finish calls hide.
 */
package app.ui.pager

import android.os.CountDownTimer
import androidx.compose.runtime.Composable
import androidx.lifecycle.MutableLiveData

class TooltipState {

    val message = MutableLiveData("")
    val leadingContent = MutableLiveData<@Composable () -> Unit> { }
    var onClick: () -> Unit = { }
        private set
    val visible = MutableLiveData(false)

    private val hideTimer = object : CountDownTimer(2500, 500) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            hide()
        }
    }

    fun showMessage(
        newMessage: String,
        newLeadingContent: @Composable () -> Unit = { },
        newOnClick: () -> Unit = { }
    ) {
        visible.value = true
        message.value = newMessage
        leadingContent.value = newLeadingContent
        onClick = newOnClick

        // Cancelling before start makes each new message restart the countdown from 2500 ms, so
        // the tooltip stays visible for the full time after the latest call.
        hideTimer.cancel()
        hideTimer.start()
    }

    fun hide() {
        visible.value = false
    }
}

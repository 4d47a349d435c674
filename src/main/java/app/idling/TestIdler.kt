package app.idling

import android.util.Log
import org.greenrobot.eventbus.EventBus

// Posts idling events on the event bus so that tests can wait for loading to finish
object TestIdler {
    /**
     * Sends a delta of -1, the inverse of increment.
     */
    fun decrement(debugTag: String) {
        Log.d("TestIdler", " -- source: $debugTag")
        EventBus.getDefault().post(IdlingIdentity(-1))
    }

    /**
     * Sends setIdle = false, the opposite of its default.
     */
    fun resetHome(debugTag: String) {
        Log.d("TestIdler", " -- source: $debugTag")
        EventBus.getDefault()
            .post(HomeIdlingIdentity(false))
    }

    /**
     * The default tag lets callers omit a source.
     */
    fun increment(debugTag: String = "UNKNOWN") {
        Log.d("TestIdler", " ++ source: $debugTag")
        EventBus.getDefault().post(
            IdlingIdentity(1)
        )
    }
}

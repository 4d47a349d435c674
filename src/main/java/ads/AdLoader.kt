package ads

import android.os.SystemClock
import android.util.Log

/**
 * Trace of the steps that lead screens to load their ads (initialise, refresh, load): each step is
 * logged with the time since the last reset, which a newly opened match resets.
 */
object AdLoader {

    private var start = SystemClock.elapsedRealtime()

    fun reset() {
        start = SystemClock.elapsedRealtime()
    }

    fun log(message: String) {
        Log.d("AdLoader", "+${SystemClock.elapsedRealtime() - start} ms $message")
    }
}

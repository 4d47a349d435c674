package com.belderex.core.util

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The LiveData to Rx bridges: a Single waits on the LiveData only while it is subscribed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveDataReactiveStreamsUtilsTest {

    @Test
    fun aDisposedSingleStopsObservingItsLiveData() {
        val data = MutableLiveData<String>()
        val subscription = data.toSingle({ it == "done" }, { null }).subscribe({}, {})
        assertTrue(data.hasObservers())

        subscription.dispose()

        assertFalse(data.hasObservers())
    }
}

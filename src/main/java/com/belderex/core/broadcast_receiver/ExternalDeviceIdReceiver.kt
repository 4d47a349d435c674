/*
 * Receives a broadcast carrying a "current_entry" string extra and passes it to
 * ExternalDeviceIdManager.processEntry, deferred through runWhenReady instead of running
 * immediately.
 */
package com.belderex.core.broadcast_receiver

import android.content.Context
import android.content.Intent
import android.util.Log
import com.belderex.core.ExternalDeviceIdManager
import javax.inject.Inject
import r7.BaseReceiver

internal class ExternalDeviceIdReceiver : BaseReceiver() {
    @Inject
    lateinit var externalDeviceIdManager: ExternalDeviceIdManager

    /**
     * Set once when the instance is built and logged, so log lines can be told apart by receiver
     * instance.
     */
    private val startTime = System.currentTimeMillis()

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        Log.d("ExternalDeviceIdManager", "[$startTime] onReceive -> com.example.companion")
        intent?.extras?.getString("current_entry")?.let { currentEntry ->
            externalDeviceIdManager.runWhenReady {
                externalDeviceIdManager.processEntry(currentEntry)
            }
        }
    }
}

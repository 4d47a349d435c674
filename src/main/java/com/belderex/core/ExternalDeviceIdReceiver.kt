/*
 * Handles a broadcast by reading the current_entry string extra and passing it to
 * externalDeviceIdManager.updateFromEntry, which runs only inside the callback given to
 * getExternalDeviceIdAsync.
 */
package com.belderex.core

import android.content.Context
import android.content.Intent
import android.util.Log
import javax.inject.Inject

internal class ExternalDeviceIdReceiver : InjectableReceiver() {

            @Inject
            lateinit var externalDeviceIdManager: ExternalDeviceIdManager

            /**
             * Set when this receiver object is constructed and used only to tag the log line.
             */
            private val startTimeMillis: Long = System.currentTimeMillis()

            override fun onReceive(context: Context?, intent: Intent?) {
                            // Runs before the lateinit manager is first read; reading it while
                            // unset throws UninitializedPropertyAccessException.
                            super.onReceive(context, intent)
                            Log.d(
                                        "ExternalDeviceIdManager",
                                        "[${startTimeMillis}] onReceive -> example.sampleapp.sampleapp_wm"
                            )
                            // A null intent, no extras or no current_entry key skips the update
                            // entirely.
                            intent?.extras?.getString("current_entry")?.let { entry ->
                                            externalDeviceIdManager.getExternalDeviceIdAsync {
                                                            externalDeviceIdManager.updateFromEntry(
                                                                        entry
                                                            )
                                            }
                            }
            }
}

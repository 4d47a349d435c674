package com.belderex.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Started by a notification's share action (CyreZaNotificationBuilder): offers the push's
 * "message" extra to the apps that share text, then closes.
 */
class NotificationActionHelperActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("message"))
        startActivity(Intent.createChooser(share, null))
        finish()
    }
}

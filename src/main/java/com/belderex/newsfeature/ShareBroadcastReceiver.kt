/*
 * Turns a broadcast that carries a link into the system share chooser with that link as plain
 * text.
 */
package com.belderex.newsfeature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShareBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // Without a `share_url` string extra the broadcast is ignored.
        intent.getStringExtra("share_url")?.let { link ->
            val sendIntent = Intent().let {
                it.action = Intent.ACTION_SEND
                it.putExtra(Intent.EXTRA_TEXT, link)
                it.type = "text/plain"
                Intent.createChooser(it, null)
            }
            // A receiver's context is not an Activity, so starting one needs `NEW_TASK`; a null
            // context starts nothing.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(sendIntent)
        }
    }
}

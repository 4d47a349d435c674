/*
 * Shows one push group as a clickable card. It holds the group name and an icon whose URL is built
 * from the group id, the size argument 64 and the needs_inverted_images string, loaded with a
 * placeholder and crossfade. A card tap passes the whole PushGroupInfo to the listener and then
 * logs its shortcut.
 */
package com.belderex.homefeature.view_holders

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.belderex.Constants
import com.belderex.core.util.loadWithCaution
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.models.coredata.PushGroupInfo

class SelectPushGroupRowViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    val pushGroupName: TextView = itemView.findViewById(R.id.country)
    val card: ConstraintLayout = itemView.findViewById(R.id.push_group_item)
    val countryFlag: ImageView = itemView.findViewById(R.id.flag)

    fun bind(pushGroupInfo: PushGroupInfo, listener: OnPushGroupInfoClickListener) {
        pushGroupName.text = pushGroupInfo.name

        val ctx = itemView.context
        val needsInverted = ctx.resources.getString(com.belderex.R.string.needs_inverted_images)
        val pushgroupIconUrl =
            Constants.getPushgroupIconUrl(
                pushGroupInfo.id,
                64, needsInverted
            )

        countryFlag.loadWithCaution(pushgroupIconUrl,
            builder = {
                placeholder(com.belderex.R.drawable.logo_placeholder)
                crossfade(true)
            })

        card.setOnClickListener {
            listener.onPushGroupInfoClicked(pushGroupInfo)
            // This runs after the listener, so a listener that throws skips the log line.
            Log.d("push_group", pushGroupInfo.shortcut)
        }
    // The tag holds the group id so a card can be found by it; for example, id 7 gives
    // push_group_id_7.
    card.tag = "push_group_id_${pushGroupInfo.id}"
    }
}

/*
 * Single callback that passes a push group team together with a checked flag.
 */
package com.belderex.homefeature.listener

import com.belderex.models.PushGroupTeam

interface OnPushGroupTeamClickListener {
    fun onPushGroupTeamClicked(pushGroupTeam: PushGroupTeam, isChecked: Boolean)
}

/*
 * Single callback that is invoked with the clicked PushGroupInfo.
 */
package com.belderex.homefeature.listener

import com.belderex.models.coredata.PushGroupInfo

interface OnPushGroupInfoClickListener {
    fun onPushGroupInfoClicked(pushGroupInfo: PushGroupInfo)
}

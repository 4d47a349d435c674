/*
 * Single callback that passes a push category together with a checked flag.
 */
package com.belderex.homefeature.listener

import com.belderex.models.PushCategory

interface OnNotificationSettingClickedListener {
    fun onNotificationClicked(pushCategory: PushCategory, isChecked: Boolean)
}

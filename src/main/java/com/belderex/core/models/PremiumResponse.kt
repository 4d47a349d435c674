/*
 * Models two purchase-restore outcomes, each a singleton carrying a title and a message.
 */
package com.belderex.core.models

import com.belderex.core.R

/**
 * title and message are Android string resource ids, not text; resolve them through resources
 * before display.
 */
sealed class PremiumResponse(
    val title: Int,
    val message: Int
) {
    object Success: PremiumResponse(
        R.string.purchase_restore_success_title,
        R.string.purchase_restore_success_message
    )

    object Error: PremiumResponse(
        R.string.purchase_restore_error_empty_title,
        R.string.purchase_restore_error_empty_message
    )
}

package com.belderex.core.models

import com.belderex.core.R2

/**
 * Title and message are string resource ids; both subclasses are singleton objects.
 */
sealed class PremiumResponse(
    val title: Int,
    val message: Int
) {
    object Success: PremiumResponse(
        R2.purchase_restore_success_title,
        R2.purchase_restore_success_message
    )

    object Error: PremiumResponse(
        R2.purchase_restore_error_empty_title,
        R2.purchase_restore_error_empty_message
    )
}

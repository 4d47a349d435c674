/*
 * Wraps core request data as the key for loading notification settings.
 */
package com.belderex.view_models

import com.belderex.models.coredata.CoreDataParams

data class NotificationSettingsParams(
    val coreDataParams: CoreDataParams
)

/*
 * Wraps the list of environment profiles held in its data property.
 */
package com.belderex.core.models.coredata

data class EnvironmentProfilesResponse(
    val data: List<EnvironmentProfile>
)

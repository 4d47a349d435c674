package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Equality compares the id lists element by element, so order matters.
 */
data class TeamIconCache(
        @c_2("teams")
        val teamsId: List<Int>
)

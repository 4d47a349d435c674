/*
 * Fixed set of singleton states for a match-details screen, so `when` expressions over it can be
 * exhaustive.
 */
package com.belderex.matchdetails.view_models

sealed class MatchDetailsState {
    object MatchDetailsIdle: MatchDetailsState()
    object MatchDetailsLoading: MatchDetailsState()
    object MatchDetailsContent: MatchDetailsState()
    object MatchDetailsFailed: MatchDetailsState()
}

/*
 * Three singleton markers for the sections of the match details screen.
 */
package com.belderex.matchdetails.view_models

sealed class DetailsSection {
    object SummarySection : DetailsSection()
    object TimelineSection : DetailsSection()
    object LineupSection : DetailsSection()
}

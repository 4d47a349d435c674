/*
 * Groups two callback contracts that have no behavior of their own: View takes click and cup-group
 * navigation requests, and User takes a dropped competition list, which may be null.
 */
package com.belderex.homefeature.listener

import com.belderex.models.coredata.Competition

class HomeItemListener {
    interface View {
        fun onTodayMoreButtonClicked(day: Int)
        fun onHomeItemClicked(competition: Competition)
        fun openCupGroupFragment(
            group: Int,
            groupName: String,
            roundNumber: Int,
            isFinal: Boolean,
            showTable: Boolean
        )
        fun onHomeEmptyClicked()
    }

    interface User {
        fun onHomeItemDrop(items: List<Competition>?)
    }
}

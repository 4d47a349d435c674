package com.belderex.core

/** String resources of the cup schedule's group cards. */
object ResString {
    val openGroup: Int = R.string.cup_schedule_open_group
    val openFinished: Int = R.string.cup_schedule_open_finished
}

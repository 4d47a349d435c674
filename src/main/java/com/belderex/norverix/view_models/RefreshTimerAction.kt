package com.belderex.norverix.view_models

import fe.b_2
import he.a_2

class RefreshTimerAction(
    private val model: TableViewModel
) : () -> b_2 {

    /**
     * Each tick refreshes with false, which skips the loading state and the analytics event.
     */
    override fun invoke(): b_2 {
        return b_2
            .m { model.refresh(false) }
            .v(a_2.b())
    }
}

package com.belderex.norverix.view_models

import io.reactivex.Completable as b_2
import io.reactivex.schedulers.Schedulers as a_2

class RefreshTimerAction(
    private val model: TableViewModel
) : () -> b_2 {

    /**
     * Each tick refreshes with false, which skips the loading state and the analytics event.
     */
    override fun invoke(): b_2 {
        return b_2
            .fromAction { model.refresh(false) }
            .subscribeOn(a_2.io())
    }
}

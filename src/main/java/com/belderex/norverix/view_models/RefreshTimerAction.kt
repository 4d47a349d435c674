/*
 * Supplies a Completable that calls model.refresh(false) on the IO scheduler.
 */
package com.belderex.norverix.view_models

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class RefreshTimerAction(
    private val model: TableViewModel
) : () -> Completable {

    override fun invoke(): Completable {
        // Nothing runs until subscribed, and each subscription refreshes again.
        return Completable
            .fromAction { model.refresh(false) }
            .subscribeOn(Schedulers.io())
    }
}

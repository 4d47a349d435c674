package com.belderex.norverix.view_models

import kotlinx.coroutines.delay

class ResetLoadingJob(private val model: TableViewModel) {

    suspend fun run() {
        // Reset the loading state after a short delay
        delay(200)
        // postValue lets this run on whatever dispatcher the coroutine uses, not only the main
        // thread.
        model.isLoading().postValue(false)
    }
}

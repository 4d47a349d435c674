/*
 * Runs as a WorkManager job that calls launchConfigLoad(true) on the repository and returns
 * success once that call returns, never failure or retry. The extra constructor parameter means a
 * custom WorkerFactory must build it.
 */
package com.belderex.core.repositories

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.config.ConfigRepository

class ConfigWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val configRepository: ConfigRepository
) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Log.d("WORK_MANAGER", "doWork() called")
        configRepository.launchConfigLoad(true)
        Log.d("WORK_MANAGER", "doWork() finished")
        return Result.success()
    }
}

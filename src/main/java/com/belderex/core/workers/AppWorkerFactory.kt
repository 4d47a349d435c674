package com.belderex.core.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.config.ConfigRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.repositories.ConfigWorker
import javax.inject.Provider

/**
 * The WorkManager factory of the app's graph (DaggerAppComponent injects it into CyreZaApplication): it
 * creates the workers that take injected services; WorkManager builds the others itself.
 */
class AppWorkerFactory(
    private val notificationService: Provider<out SettingsSyncService>,
    private val configRepository: Provider<out ConfigRepository>
) : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = when (workerClassName) {
        UserSettingsWorker::class.java.name -> UserSettingsWorker(appContext, workerParameters, notificationService.get())
        ConfigWorker::class.java.name -> ConfigWorker(appContext, workerParameters, configRepository.get())
        else -> null
    }
}

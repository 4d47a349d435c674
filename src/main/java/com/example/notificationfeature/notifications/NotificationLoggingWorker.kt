/*
 * A WorkManager worker that reads a push id (default -1 when absent) and a tracking type (null
 * when absent) from its input, then reports success.
 */
package com.example.notificationfeature.notifications

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class NotificationLoggingWorker(
	context: Context,
	workerParameters: WorkerParameters
	) : Worker(context, workerParameters) {
	override fun doWork(): Result {
		val pushId = inputData.getInt("push_id_key", -1)
		val type = inputData.getString("push_tracking_type")
		return Result.success()
	}
}

/*
 * Runs as a periodic WorkManager job that fetches up to 50 inbox items newer than the stored last
 * id, shows each as a notification, then saves the highest id as the next starting point. The
 * companion object schedules and cancels this job under one unique name.
 */
package com.fenrefen.mobilesignalv1.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenrefen.mobilesignalv1.data.repository.Result
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import java.util.concurrent.TimeUnit

/**
 * Periodically polls the inbox (every 15 minutes) for signals newer than
 * the last seen id and surfaces them as system notifications.
 */
class SignalPollWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            val repo = SignalRepository(applicationContext)
            val token = repo.deviceToken()
            // A missing token or disabled notifications counts as success, so WorkManager waits
            // for the next period instead of retrying.
            if (token.isNullOrBlank() || !repo.notifyEnabled()) {
                return ListenableWorker.Result.success()
            }
            val since = repo.lastId()
            val items = repo.inbox(since, 50)
            when (items) {
                is Result.Ok -> {
                    // Sorting by id shows older items first, whatever order the server returns.
                    val sorted = items.data.sortedBy { it.id }
                    sorted.forEach { item ->
                        NotificationHelper.show(
                            applicationContext,
                            item.id,
                            item.event,
                            item.title,
                            item.message
                        )
                    }
                    // An empty batch leaves the last id unchanged. If a notification throws
                    // partway through, the id is not saved and the next run fetches the same batch
                    // again.
                    sorted.maxOfOrNull { it.id }?.let { repo.setLastId(it) }
                    ListenableWorker.Result.success()
                }
                else -> ListenableWorker.Result.retry()
            }
        } catch (e: Exception) {
            ListenableWorker.Result.retry()
        }
    }

    companion object {
        private const val NAME = "ms_poll"

        fun schedule(context: Context) {
            // 15 minutes is the shortest period WorkManager allows for periodic work.
            val work = PeriodicWorkRequest.Builder(SignalPollWorker::class.java, 15, TimeUnit.MINUTES)
                .addTag(NAME)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                work
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(NAME)
        }
    }
}

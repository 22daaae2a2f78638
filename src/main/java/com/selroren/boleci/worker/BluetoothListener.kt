/*
 * A WorkManager worker whose doWork returns success at once, so each run finishes immediately and
 * is never retried.
 */
package com.selroren.boleci.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class BluetoothListener(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {

        return Result.success()

    }
}

/*
 * Checks that once the activity is closed, the unique periodic work ms_poll stays enqueued and,
 * when run, turns a new inbox item into one system notification.
 */
package com.fenrefen.mobilesignalv1

import android.content.pm.PackageManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenrefen.mobilesignalv1.data.repository.SignalRepository
import org.junit.Assert.assertEquals
import org.junit.Test

class BackgroundPollTest : AppTest() {
    @Test fun theScheduledPollNotifiesNewItems() {
        // This confirms that the manifest lists the WorkManager initializer under the
        // androidx-startup provider, the setup AppTest.start copies by hand because Robolectric
        // starts no providers.
        val provider = context.packageManager.resolveContentProvider(
            "${context.packageName}.androidx-startup", PackageManager.GET_META_DATA)
        assertEquals("androidx.startup", provider!!.metaData.getString("androidx.work.WorkManagerInitializer"))
        start()
        pair()
        inboxSeen()
        scenario!!.close()
        // settle lets work that was still running when the activity closed finish before the
        // scheduled work is inspected.
        settle()

        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ms_poll").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        sendToInbox("Site çöktü")
        // This marks the period as passed so the test driver runs the periodic work now instead of
        // waiting for its interval.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(work.id)
        until { notified().isNotEmpty() }
        assertEquals(listOf("[Site Hatası] Site çöktü"), notified())
        settle()
        // The last-seen id is read back after settle so the worker's write has finished.
        assertEquals(6, io { SignalRepository(context).lastId() })
    }
}

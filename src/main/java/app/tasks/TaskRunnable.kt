/*
 * Dispatches on kind to one of several actions. These include rescheduling a
 * ContentLoadingProgressBar, calling c() on an emoji2 object, submitting e0_2's j to an executor,
 * showing the home tab's notification dialog, or copying a ModeController's active or inactive
 * values into its two caches.
 */
package app.tasks

import android.os.Bundle
import androidx.appcompat.widget.u_2
import androidx.core.view.m2
import androidx.core.widget.ContentLoadingProgressBar
import androidx.room.e0_2
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import modes.ModeController

class TaskRunnable(val kind: Int, val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val bar = payload as ContentLoadingProgressBar
                bar.a = -1L
                bar.d = false
                // e is removed before f may be posted after 500 ms. The c flag guards that post,
                // so runs made while c is true post nothing more.
                bar.removeCallbacks(bar.e)
                bar.b = false
                if (!bar.c) {
                    bar.postDelayed(bar.f, 500L)
                    bar.c = true
                }
            }
            1 -> (payload as androidx.emoji2.text.l_2.b_2).c()
            2,3 -> {
                u_2.l(payload)
                throw NullPointerException()
            }
            4 -> {
                val observer = payload as e0_2
                val inTransaction = observer.hasActiveObservers()
                // Because compareAndSet runs first, g becomes true even when hasActiveObservers is
                // false. In that case nothing is submitted.
                if (observer.g.compareAndSet(false, true) && inTransaction) {
                    val executor = if (observer.d) {
                        observer.b.transactionExecutor
                    } else {
                        observer.b.queryExecutor
                    }
                    executor.execute(observer.j)
                }
            }
            5 -> ClassDetailsFragment.onAutoRefresh(payload as ClassDetailsFragment)
            6 -> {
                val fragment = payload as HomeTabMainFragment
                val activity = fragment.activity
                // activity is null while the fragment is not attached. Then only the dialog is
                // shown, if it exists.
                if (activity != null) {
                    m2.h0(activity, "app_event_notification_disabled", Bundle())
                }
                fragment.profileHeaderViewModel.mangeNotificationsDialog?.show()
            }
            else -> {
                val callTask = payload as ModeController
                val task = callTask.settings
                val active = callTask.active
                val cache = task.primary
                // Each cache is updated under its own lock, so a reader holding that lock sees
                // first and second from the same mode. The two caches are locked one after the
                // other.
                synchronized(cache) {
                    cache.first = if (active) cache.firstWhenActive else cache.firstWhenInactive
                    cache.second = if (active) cache.secondWhenActive else cache.secondWhenInactive
                }
                val randomQueue = task.secondary
                synchronized(randomQueue) {
                    randomQueue.first = if (active) randomQueue.firstWhenActive else randomQueue.firstWhenInactive
                    randomQueue.second = if (active) randomQueue.secondWhenActive else randomQueue.secondWhenInactive
                }
            }
        }
    }

}

/*
 * Does one of three things depending on kind: it hides a ContentLoadingProgressBar, stops or
 * starts delivery on a DeliveryManager, or calls ClassDetailsFragment.onAutoRefresh. For kind 1,
 * the running flag picks the direction. If it is true, it is swapped to false, the executors are
 * shut down and the store is closed. Otherwise a new DeliveryTask is queued under the manager's
 * lock.
 */
package app.tasks

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import delivery.DeliveryConfig
import delivery.DeliveryManager
import java.util.concurrent.TimeUnit

class ExecutorRunnable(val kind: Int, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (payload as ContentLoadingProgressBar).run {
                b = false
                a = -1L
                visibility = View.GONE
            }
            1 -> {
                val manager = payload as DeliveryManager
                // compareAndSet lets only one caller take the shutdown path. When running is
                // already false, or another thread swapped it first, the else branch starts
                // delivery instead.
                if (manager.running.compareAndSet(true, false)) {
                    val executorService = manager.executorService
                    val tag = manager.tag
                    val logger = manager.logger
                    if (executorService != null) {
                        // shutdown() does not wait for queued tasks; the store below is closed
                        // only after they have finished.
                        executorService.shutdown()
                        logger.logInfo(tag, "Executor service shutdown.")
                    }
                    val scheduledExecutorService = manager.scheduledExecutorService
                    if (scheduledExecutorService != null) {
                        scheduledExecutorService.shutdown()
                        logger.logInfo(tag, "Scheduled executor service shutdown.")
                    }
                    // Clearing the list only drops its references and does not cancel tasks that
                    // were already submitted.
                    val futureTasks = manager.futureTasks
                    if (!futureTasks.isEmpty()) {
                        futureTasks.clear()
                        logger.logInfo(tag, "FutureTask list cleared.")
                    }
                    if (executorService != null) {
                        try {
                            // The wait has no practical limit. An interrupt restores the thread's
                            // interrupt flag, and the store is still closed afterwards.
                            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
                        } catch (e: InterruptedException) {
                            Thread.currentThread().interrupt()
                        }
                    }
                    manager.store.close()
                    logger.logInfo(tag, "Shutdown completed.")
                } else {
                    synchronized(manager) {
                        val logger = manager.logger
                        val tag = manager.tag
                        // Priority 2 is verbose, so this line prints only when logLevel is 2 or
                        // lower.
                        if ((logger.payload as DeliveryConfig).logLevel <= 2) {
                            logger.printLog(2, tag, "startDelivery(false)")
                        }
                        manager.prepareDelivery()
                        // This must run before the non-null assertion below, which throws if
                        // executorService is still null.
                        manager.ensureExecutor()
                        val task = DeliveryManager.DeliveryTask(manager.taskInput, manager.taskOptions, manager.logger)
                        manager.futureTasks.add(task)
                        val executor = manager.executorService!!
                        executor.execute(task)
                    }
                }
            }
            else -> ClassDetailsFragment.onAutoRefresh(payload as ClassDetailsFragment)
        }
    }
}

/*
 * Gathers a screen recording, a screenshot and a manual report for one shake and packs them into
 * ShakeInvocationData. The three jobs start at the same time on the default dispatcher, and each
 * one yields null when its flag is off. The call returns only after all three have finished.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingListener
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.report.ReportType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ShakeReportGenerator(
    private val screenProvider: ScreenProvider,
    private val screenshotCapture: ScreenshotCapture,
    private val screenRecordingManager: ScreenRecordingManager,
    private val shakeReportBuilder: ShakeReportBuilder
) {

    private fun captureScreenshot(): String? {
        // If the provider gives no reference, or the reference yields null, the capture is called
        // with a null activity.
        val activity = screenProvider.getActivityReference()?.get()
        return screenshotCapture.capture(activity)
    }

    private fun buildManualReport(): ShakeReport =
        shakeReportBuilder
            .withReportData(
                ShakeEventListener.computeCarouselVisibility()
            )
            .withReportType(ReportType.MANUAL)
            .build()

    /**
     * Stopping the recording reports back through a listener, so this coroutine suspends, and
     * generateShakeReport cannot return until onResult delivers the video file path.
     */
    private suspend fun awaitVideo(): String =
        suspendCoroutine { continuation ->
            screenRecordingManager.stopRecording(
                object : ScreenRecordingListener {
                    override fun onResult(path: String) {
                        continuation.resume(path)
                    }
                })
        }

    suspend fun generateShakeReport(
        takeScreenshot: Boolean = true,
        recordVideo: Boolean = true,
        buildReport: Boolean = true
    ): ShakeInvocationData = withContext(Dispatchers.Default) {

        val videoDef = async {
            if (recordVideo) awaitVideo() else null
        }
        val screenshotDef = async {
            if (takeScreenshot) captureScreenshot() else null
        }
        val shakeReportDef = async {
            if (buildReport) buildManualReport() else null
        }

        // Results are awaited in the order video, screenshot, report
        val videoPath = videoDef.await()
        val screenshotPath = screenshotDef.await()
        val shakeReport = shakeReportDef.await()

        // isShowMessage always starts as false for a generated invocation; whichever job finishes
        // first, the values are used only after all three awaits.
        ShakeInvocationData(
            shakeReport,
            screenshotPath,
            videoPath,
            false
        )
    }

}

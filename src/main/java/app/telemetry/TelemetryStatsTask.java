/*
 * Sends collected telemetry statistics through an HttpRecorder and reports the outcome to an
 * OperationTracker, in the same way as the config task. After a successful record, the provider's
 * onStatsRecorded is called and a success time is logged. An HttpRecorderException logs its HTTP
 * status instead. Latency is recorded in finally on every exit.
 */
package app.telemetry;

import io.split.android.client.service.executor.SplitTaskType;
import io.split.android.client.service.http.HttpRecorderException;
import io.split.android.client.telemetry.model.OperationType;

import java.util.Objects;

import logging.Logger;

import metrics.OperationTracker;
import metrics.TelemetryStatsProvider;
import metrics.TelemetryStatsProviderImpl;
import metrics.TelemetryStorage;

import model.TelemetryStats;

import recorder.HttpRecorder;

import task.ExecutableTask;

public final class TelemetryStatsTask implements ExecutableTask {

    public final HttpRecorder<TelemetryStats> recorder;
    public final TelemetryStatsProvider statsProvider;
    public final OperationTracker operationTracker;

    public TelemetryStatsTask(HttpRecorder<TelemetryStats> statsStorage,
                              TelemetryStatsProviderImpl statsSource,
                              TelemetryStorage telemetryTracker) {
        // Null dependencies fail here with NullPointerException rather than later inside execute.
        recorder = Objects.requireNonNull(statsStorage);
        statsProvider = Objects.requireNonNull(statsSource);
        operationTracker = Objects.requireNonNull(telemetryTracker);
    }

    @Override
    public coil.memory.a_2 execute() {
        long initialSystemTime = System.currentTimeMillis();
        try {
            TelemetryStats stats = statsProvider.getStats();

            recorder.record(stats);
            // Skipped when record throws, so onStatsRecorded runs only after record returns
            // normally.
            statsProvider.onStatsRecorded();

            operationTracker.recordSuccessfulSync(OperationType.TELEMETRY, System.currentTimeMillis());

            return coil.memory.a_2.b(SplitTaskType.TELEMETRY_STATS_TASK);

        } catch (HttpRecorderException e) {
            Logger.logException(e);

            operationTracker.recordSyncError(OperationType.TELEMETRY, e.getHttpStatus());

            return coil.memory.a_2.a(SplitTaskType.TELEMETRY_STATS_TASK);
        } finally {
            operationTracker.recordSyncLatency(OperationType.TELEMETRY, System.currentTimeMillis() - initialSystemTime);
        }
    }
}

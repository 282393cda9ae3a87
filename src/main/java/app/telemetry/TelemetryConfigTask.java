/*
 * Sends the current telemetry configuration through an HttpRecorder and reports the sync outcome
 * to an OperationTracker. execute reads the config from the provider, records it and logs a
 * success timestamp. An HttpRecorderException instead logs the error with its HTTP status. Latency
 * is recorded on every exit, whether or not an exception is thrown.
 */
package app.telemetry;

import io.split.android.client.service.executor.SplitTaskType;
import io.split.android.client.service.http.HttpRecorderException;
import io.split.android.client.telemetry.model.OperationType;

import java.util.Objects;

import logging.Logger;

import metrics.OperationTracker;
import metrics.TelemetryConfigProvider;
import metrics.TelemetryConfigProviderImpl;
import metrics.TelemetryStorage;

import model.TelemetryConfig;

import recorder.HttpRecorder;

import task.ExecutableTask;

public final class TelemetryConfigTask implements ExecutableTask {

    public final HttpRecorder<TelemetryConfig> recorder;
    public final TelemetryConfigProvider configProvider;
    public final OperationTracker operationTracker;

    public TelemetryConfigTask(HttpRecorder<TelemetryConfig> configStorage,
                               TelemetryConfigProviderImpl configSource,
                               TelemetryStorage telemetryTracker) {
        // Null dependencies fail here with NullPointerException rather than later inside execute.
        recorder = Objects.requireNonNull(configStorage);
        configProvider = Objects.requireNonNull(configSource);
        operationTracker = Objects.requireNonNull(telemetryTracker);
    }

    @Override
    public coil.memory.a_2 execute() {
        long initialSystemTime = System.currentTimeMillis();
        try {
            TelemetryConfig telemetryConfig = configProvider.getConfig();

            recorder.record(telemetryConfig);

            // Reached only when record returned without throwing, and the timestamp is taken after
            // the send.
            operationTracker.recordSuccessfulSync(OperationType.TELEMETRY, System.currentTimeMillis());

            return coil.memory.a_2.b(SplitTaskType.TELEMETRY_CONFIG_TASK);

        } catch (HttpRecorderException e) {
            Logger.logException(e);

            operationTracker.recordSyncError(OperationType.TELEMETRY, e.getHttpStatus());

            return coil.memory.a_2.a(SplitTaskType.TELEMETRY_CONFIG_TASK);
        } finally {
            // Runs in finally, so failed and thrown runs are timed too. A start of 1000 ms and an
            // end of 1250 ms records 250.
            operationTracker.recordSyncLatency(OperationType.TELEMETRY, System.currentTimeMillis() - initialSystemTime);
        }
    }
}

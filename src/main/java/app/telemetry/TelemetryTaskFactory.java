package app.telemetry;

/**
 * Creates the tasks that send telemetry config and telemetry stats.
 */
public interface TelemetryTaskFactory {

    /**
     * Create TelemetryConfigTask
     *
     * @return TelemetryConfigTask
     */
    TelemetryConfigTask createConfigTask();

    /**
     * Create TelemetryStatsTask
     *
     * @return TelemetryStatsTask
     */
    TelemetryStatsTask createStatsTask();
}

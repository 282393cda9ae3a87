/*
 * Builds telemetry config and stats tasks from dependencies fixed at construction. The two
 * providers are created once here from the shared TelemetryStorage. Every task from this factory
 * therefore reuses the same provider, recorder and tracker instances instead of getting fresh
 * ones.
 */
package app.telemetry;

import config.ClientConfig;

import metrics.TelemetryConfigProviderImpl;
import metrics.TelemetryStatsProviderImpl;
import metrics.TelemetryStorage;

import model.TelemetryConfig;
import model.TelemetryStats;

import recorder.HttpRecorder;

import settings.StatsConfig;

import storage.StatsSource;

public final class TelemetryTaskFactoryImpl implements TelemetryTaskFactory {

    public final HttpRecorder<TelemetryConfig> configStorage;
    public final TelemetryConfigProviderImpl configFactory;
    public final HttpRecorder<TelemetryStats> statsStorage;
    public final TelemetryStatsProviderImpl statsFactory;
    public final TelemetryStorage telemetryTracker;

    /**
     * Arguments are not null-checked here. A null recorder fails with NullPointerException only
     * when the matching task is created, through that task's constructor.
     */
    public TelemetryTaskFactoryImpl(HttpRecorder<TelemetryConfig> configStorage,
                                    HttpRecorder<TelemetryStats> statsStorage,
                                    TelemetryStorage telemetryTracker,
                                    ClientConfig productionConfig,
                                    StatsSource statsSource,
                                    StatsConfig statsConfig
    ) {
        this.configStorage = configStorage;
        this.configFactory = new TelemetryConfigProviderImpl(telemetryTracker, productionConfig);
        this.statsStorage = statsStorage;
        // The stats provider also receives statsSource and statsConfig, which the config provider
        // does not get.
        this.statsFactory = new TelemetryStatsProviderImpl(telemetryTracker, statsSource, statsConfig);
        this.telemetryTracker = telemetryTracker;
    }

    @Override
    public TelemetryConfigTask createConfigTask() {
        return new TelemetryConfigTask(configStorage, configFactory, telemetryTracker);
    }

    @Override
    public TelemetryStatsTask createStatsTask() {
        return new TelemetryStatsTask(statsStorage, statsFactory, telemetryTracker);
    }
}

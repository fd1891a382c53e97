/*
 * Immutable settings for a file synchronization run: target machine name, error handler, log file,
 * logging and log-parsing flags, an optional tool-specific Config and whether source and
 * destination share one machine. builder() presets a default error handler and flag values, and
 * from() fills a Builder from the Properties keys in FileSyncConstants. The custom build() reports
 * a missing machine name through the error handler, creates the value, then lets a RobocopyConfig
 * or RsyncConfig validate it when the sync is not on the same machine.
 */
package com.zoho.toolkit.filesync.configurations;

import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.ERROR_HANDLER_CLASS_NOT_FOUND;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.MACHINE_NAME_NOT_SET;
import static com.zoho.toolkit.filesync.configurations.FileSyncConstants.ERROR_HANDLER;
import static com.zoho.toolkit.filesync.configurations.FileSyncConstants.LOGGING_REQUIRED;
import static com.zoho.toolkit.filesync.configurations.FileSyncConstants.LOG_FILE;
import static com.zoho.toolkit.filesync.configurations.FileSyncConstants.MACHINE_NAME;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.DefaultSyncErrorHandler;
import com.zoho.toolkit.filesync.internal.Config;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;
import com.zoho.toolkit.filesync.robocopy.RobocopyConfig;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;

import java.util.Properties;

@AutoValue
public abstract class FileSyncConfig {
    /**
     * Defaults are not same machine, log parsing on and logging off; because isSameMachine starts
     * false, a machineName must be supplied or build() reports MACHINE_NAME_NOT_SET.
     */
    public static Builder builder() {
        return new AutoValue_FileSyncConfig.Builder()
                .errorHandler(new DefaultSyncErrorHandler())
                .isSameMachine(false)
                .requiresLogParsing(true)
                .requiresLogging(false);
    }

    public static FileSyncConfig from(final Properties properties) {
        final Builder builder = FileSyncConfig.builder();

        try {
            builder.machineName(properties.getProperty(MACHINE_NAME));
            builder.loggingFilePath(properties.getProperty(LOG_FILE));

            // Loads the class named by the errorhandler property and calls its no-argument
            // constructor, replacing the default handler that builder() set.
            SyncErrorHandler syncErrorHandler = (SyncErrorHandler) Class.forName(
                    properties.getProperty(ERROR_HANDLER, "com.zoho.toolkit.filesync.DefaultSyncErrorHandler")
            ).newInstance();
            builder.errorHandler(syncErrorHandler);

            builder.requiresLogging(Boolean.parseBoolean(properties.getProperty(LOGGING_REQUIRED, "false")));
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException exception) {
            // On failure the default handler from builder() is still in place and reports the
            // error; requiresLogging is then never read and keeps its false default.
            builder.errorHandler().handleConfigurationError(ERROR_HANDLER_CLASS_NOT_FOUND);
        }

        return builder.build();
    }

    @Nullable
    public abstract String machineName();

    public abstract SyncErrorHandler errorHandler();

    @Nullable
    public abstract String loggingFilePath();

    public abstract boolean requiresLogging();

    public abstract boolean requiresLogParsing();

    @Nullable
    public abstract Config config();

    public abstract boolean isSameMachine();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder machineName(String machineName);

        abstract String machineName();

        public abstract Builder errorHandler(SyncErrorHandler syncErrorHandler);

        abstract SyncErrorHandler errorHandler();

        public abstract Builder loggingFilePath(String loggingFilePath);

        public abstract Builder requiresLogging(boolean requiresLogging);

        public abstract Builder isSameMachine(boolean isSameMachine);

        abstract boolean isSameMachine();

        public abstract Builder requiresLogParsing(boolean requiresLogParsing);

        public abstract Builder config(Config config);

        abstract Config config();

        abstract FileSyncConfig autoBuild();

        public FileSyncConfig build() {
            // Runs before autoBuild; build() goes on to create the value afterwards unless
            // handleConfigurationError throws.
            if (!isSameMachine() && machineName() == null) {
                errorHandler().handleConfigurationError(MACHINE_NAME_NOT_SET);
            }

            FileSyncConfig fileSyncConfig = autoBuild();

            // Tool validation runs only when the sync is not on the same machine and receives the
            // finished value; a null Config or any other Config type is not validated.
            if (!fileSyncConfig.isSameMachine()) {
                if (config() instanceof RobocopyConfig) {
                    ((RobocopyConfig) config()).validate(fileSyncConfig);
                } else if (config() instanceof RsyncConfig) {
                    ((RsyncConfig) config()).validate(fileSyncConfig);
                }

            }

            return fileSyncConfig;
        }
    }
}

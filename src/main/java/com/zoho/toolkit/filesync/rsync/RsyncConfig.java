/*
 * Describes how rsync reaches a remote host: whether to pass a key file, the key file path and an
 * optional user name. Configs come from the builder, from a Properties object, or from a
 * properties file on disk, which is loaded and handed to the Properties variant. validate reports
 * bad settings to the FileSyncConfig's error handler instead of throwing.
 */
package com.zoho.toolkit.filesync.rsync;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.internal.Config;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

@AutoValue
public abstract class RsyncConfig implements Config {
    
    public static Builder builder() {
        // Presetting useCredentials to false means build() never fails for a missing flag. So
        // createWithDefaultParams yields no credentials, with a null path and a null user.
        return new AutoValue_RsyncConfig.Builder()
                .useCredentials(false);
    }
    
    public static RsyncConfig createWithDefaultParams() {
        return RsyncConfig.builder().build();
    }
    
    public abstract boolean useCredentials();
    
    @Nullable
    public abstract String pemFilePath();
    
    @Nullable
    public abstract String username();
    
    public static RsyncConfig from(Properties properties) {
        Builder builder = builder();
        builder.username(properties.getProperty(RsyncConstants.USERNAME));
        builder.pemFilePath(properties.getProperty(RsyncConstants.PEM_FILE_PATH));
        // A missing value, or any value other than "true" (case ignored), gives false. An absent
        // path or user stays null.
        builder.useCredentials(Boolean.parseBoolean(properties.getProperty(RsyncConstants.USE_CREDENIALS)));
        return builder.build();
    }
    
    public static RsyncConfig from(String configurationFilePath) throws IOException {
        Properties properties = new Properties();
        // The stream is closed even when load fails, and the IOException reaches the caller.
        try (InputStream inputStream = Files.newInputStream(new File(configurationFilePath).toPath())) {
            properties.load(inputStream);
        }
        return from(properties);
    }
    
    public abstract Builder toBuilder();
    
    @Override
    public void validate(FileSyncConfig fileSyncConfig) {
        SyncErrorHandler syncErrorHandler = fileSyncConfig.errorHandler();
        // Both checks run one after the other, so a config with no key path and a quote in its
        // user name can report two errors. Whether processing stops is up to the handler.
        if (this.useCredentials() && this.pemFilePath() == null) {
            syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.PEM_FILE_NOT_SET);
        }
        
        if (this.username() != null && this.username().contains("\"")) {
            syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.INVALID_USERNAME);
        }
    }
    
    @AutoValue.Builder
    public abstract static class Builder {
        
        public abstract Builder useCredentials(boolean useCredentials);
        
        @Nullable
        public abstract Builder pemFilePath(@Nullable String pemFilePath);
        
        @Nullable
        public abstract Builder username(@Nullable String username);
        
        abstract RsyncConfig autoBuild();
        
        public RsyncConfig build() {
            return autoBuild();
        }
    }
}

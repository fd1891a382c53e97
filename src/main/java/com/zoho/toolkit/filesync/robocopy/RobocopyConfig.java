/*
 * Robocopy settings: an optional share name, optional credentials, a password source, a PowerShell
 * script path, a logging mode, and retry and thread counts. Instances come from builder(), whose
 * defaults fill every required property, from a Properties object, or from a properties file
 * loaded into one. build() ensures a PasswordProvider always exists, falling back to one that
 * returns the stored password. password(FileSyncConfig) asks that provider and escapes quotes.
 * validate reports a missing share name or unusable credentials through the FileSyncConfig's error
 * handler.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.internal.Config;
import com.zoho.toolkit.filesync.internal.PasswordProvider;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

@AutoValue
public abstract class RobocopyConfig implements Config {

    /**
     * The script takes an Operation and a RemotePath. 'connect' prompts for a user name and
     * password and maps the remote path with them under an empty local name, and 'disconnect'
     * removes that mapping. Because -ceq compares case-sensitively, any other value, including
     * 'Connect', does nothing.
     */
    private static final String POWERSHELL_SCRIPT_CONTENT =
            "Param (\n" +
                    "    [Parameter(Mandatory=$True)] [string]$Operation,\n" +
                    "    [Parameter(Mandatory=$True)] [string]$RemotePath\n" +
                    ")\n" +
                    "$network = New-Object -ComObject WScript.Network\n" +
                    "\n" +
                    "function connectRemoteServer{\n" +
                    "    $Username = Read-Host 'Enter Username:'\n" +
                    "    $Password = Read-Host 'Enter Password:'\n" +
                    "    $network.MapNetworkDrive('', $RemotePath, $false, $Username, $Password)\n" +
                    "}\n" +
                    "\n" +
                    "function disconnectRemoteServer{\n" +
                    "    $network.RemoveNetworkDrive($RemotePath)\n" +
                    "}\n" +
                    "\n" +
                    "\n" +
                    "if('connect' -ceq $Operation){\n" +
                    "    connectRemoteServer\n" +
                    "}\n" +
                    "elseif('disconnect' -ceq $Operation){\n" +
                    "    disconnectRemoteServer\n" +
                    "}";

    /**
     * Presets every property the builder tracks as required, so build() succeeds with nothing else
     * set: no credentials, no logging, no retries, zero wait and 32 threads.
     */
    public static Builder builder() {
        return new $AutoValue_RobocopyConfig.Builder()
                .useCredentials(false)
                .requiresRobocopyLogging(RobocopyLog.NO_LOGGING)
                .retryWaitTime(0)
                .retryCount(0)
                .multiThreadCount(32);
    }

    protected static String getPowerShellScriptContent() {
        return POWERSHELL_SCRIPT_CONTENT;
    }

    public static RobocopyConfig createWithDefaultParams() {
        return builder().build();
    }

    @Nullable
    public abstract String shareName();

    @Nullable
    abstract char[] password();

    /**
     * The provider is asked once to test for null and again for the value that gets sanitized. A
     * null answer yields an empty array; any other answer has each double quote doubled. Values
     * made by build() always carry a provider.
     */
    public char[] password(FileSyncConfig fileSyncConfig) {
        if (passwordProvider().getPassword(fileSyncConfig) != null) {
            return passwordProvider().sanitize(passwordProvider().getPassword(fileSyncConfig));
        }
        return "".toCharArray();
    }

    public abstract boolean useCredentials();

    @Nullable
    public abstract String username();

    @Nullable
    public abstract PasswordProvider passwordProvider();

    @Nullable
    public abstract String powershellScriptPath();

    public abstract RobocopyLog requiresRobocopyLogging();

    /**
     * The number of retries on failed copies. Default is 0 i.e. no retry.
     */
    public abstract int retryCount();

    public abstract int retryWaitTime();

    public abstract int multiThreadCount();

    /**
     * Missing keys fall back to false, 0, 0 and 32. The password is set only when its key is
     * present, and no provider is set, so build() installs the default one. Integer.parseInt
     * throws NumberFormatException on non-numeric text such as "x".
     */
    public static RobocopyConfig from(Properties properties) {
        Builder builder = builder();
        builder.shareName(properties.getProperty(RobocopyConstants.SHARE_NAME));
        builder.useCredentials(Boolean.parseBoolean(properties.getProperty(RobocopyConstants.USE_CREDENTIALS, "false")));
        if (properties.getProperty(RobocopyConstants.PASSWORD) != null) {
            builder.password(properties.getProperty(RobocopyConstants.PASSWORD).toCharArray());
        }
        builder.username(properties.getProperty(RobocopyConstants.USERNAME));
        builder.retryCount(Integer.parseInt(properties.getProperty(RobocopyConstants.RETRY_COUNT, "0")));
        builder.retryWaitTime(Integer.parseInt(properties.getProperty(RobocopyConstants.RETRY_WAIT_TIME, "0")));
        // Both logging flags true gives BOTH, only files gives FILES, and only dir gives
        // DIRECTORIES. With neither flag set, the NO_LOGGING preset from builder() stays.
        if (Boolean.parseBoolean(properties.getProperty(RobocopyConstants.LOGGING_FILE, "false")) &&
                Boolean.parseBoolean(properties.getProperty(RobocopyConstants.LOGGING_DIR, "false"))) {
            builder.requiresRobocopyLogging(RobocopyLog.BOTH);
        } else if (Boolean.parseBoolean(properties.getProperty(RobocopyConstants.LOGGING_FILE, "false"))) {
            builder.requiresRobocopyLogging(RobocopyLog.FILES);
        } else if (Boolean.parseBoolean(properties.getProperty(RobocopyConstants.LOGGING_DIR, "false"))) {
            builder.requiresRobocopyLogging(RobocopyLog.DIRECTORIES);
        }
        builder.multiThreadCount(Integer.parseInt(properties.getProperty(RobocopyConstants.MULTITHREAD_COUNT, "32")));
        return builder.build();
    }

    /**
     * try-with-resources closes the stream before the properties are parsed; an unreadable file
     * raises IOException and no config is built.
     */
    public static RobocopyConfig from(String configurationFilePath) throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = Files.newInputStream(new File(configurationFilePath).toPath())) {
            properties.load(inputStream);
        }
        return from(properties);
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder shareName(String shareName);

        public abstract Builder useCredentials(boolean useCredentials);

        public abstract Builder password(char[] password);

        abstract char[] password();

        public abstract Builder username(String username);

        public abstract Builder passwordProvider(PasswordProvider passwordProvider);

        abstract PasswordProvider passwordProvider();

        public abstract Builder powershellScriptPath(String powershellScriptPath);

        public abstract Builder requiresRobocopyLogging(RobocopyLog requiresRobocopyLogging);

        public abstract Builder retryCount(int retryCount);

        public abstract Builder retryWaitTime(int retryWaitTime);

        public abstract Builder multiThreadCount(int multiThreadCount);

        abstract RobocopyConfig autoBuild();

        public RobocopyConfig build() {
            // The default provider ignores the FileSyncConfig and returns the password this value
            // is built with; a copy from toBuilder() gets a new one for its own password.
            if (passwordProvider() == null || passwordProvider() instanceof StoredPasswordProvider) {
                final char[] password = password();
                passwordProvider((StoredPasswordProvider) fileSyncConfig -> password);
            }
            return autoBuild();
        }
    }

    /**
     * Marks the default provider that build() installs.
     */
    private interface StoredPasswordProvider extends PasswordProvider {
    }

    @Override
    public void validate(FileSyncConfig fileSyncConfig) {
        SyncErrorHandler syncErrorHandler = fileSyncConfig.errorHandler();
        if (shareName() == null) {
            syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.SHARENAME_NOT_SET);
        }
        if (useCredentials()) {
            if (username() == null) {
                syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.USER_CREDENTIALS_NOT_SET);
            } else if (username().contains("\"")) {
                syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.INVALID_USERNAME);
            }
        }
    }
}

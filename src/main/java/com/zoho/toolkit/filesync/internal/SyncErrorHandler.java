/*
 * Callbacks for three kinds of failure: a sync that ends with an exit code, message and per-item
 * error map; a configuration error such as those RobocopyConfig.validate reports; or a
 * SyncException.
 */
package com.zoho.toolkit.filesync.internal;

import com.zoho.toolkit.filesync.SyncErrorCode;
import com.zoho.toolkit.filesync.SyncException;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;

import java.util.Map;

public interface SyncErrorHandler {

    void handleSyncError(int exitCode, String message, SyncErrorCode syncErrorCode, Map<String, ErrorCode> errorInfo);

    void handleConfigurationError(ConfigurationErrorCode configurationErrorCode);

    void handleError(SyncException syncException);
}

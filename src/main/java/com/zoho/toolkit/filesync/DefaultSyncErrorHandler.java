/*
 * Logs sync and configuration errors at SEVERE level and turns the serious ones into unchecked
 * exceptions that stop the caller. Configuration errors always throw, while a SyncException throws
 * only for SYNC_FATAL_ERROR, so warnings are logged and the call returns.
 */
package com.zoho.toolkit.filesync;

import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultSyncErrorHandler implements SyncErrorHandler {

    private  static final Logger OUT = Logger.getLogger(DefaultSyncErrorHandler.class.getName());

    @Override
    public void handleSyncError(int exitCode, String message, SyncErrorCode syncErrorCode, Map<String, ErrorCode> filesNotCopied) {
        OUT.log(Level.SEVERE, "Sync error: Exit code: [{0}], Message: [{1}], Error code: [{2}], Files not copied: [{3}].", new Object[]{exitCode, message, syncErrorCode, filesNotCopied});
    }

    @Override
    public void handleConfigurationError(ConfigurationErrorCode configurationErrorCode) {
        OUT.log(Level.SEVERE,"Error in Setting configurations: Error Desc: [{0}], Message: [{1}].", new Object[]{configurationErrorCode, configurationErrorCode.getMessage()});
        // The message joins the code's int value and its text, e.g. a value of 5 gives "Error
        // Code: 5. " followed by the message.
        throw new IllegalArgumentException("Error Code: "+configurationErrorCode.getIntValue() + ". " + configurationErrorCode.getMessage());
    }

    @Override
    public void handleError(SyncException syncException) {
        OUT.log(Level.SEVERE,"Error type: {0}, Error message: {1}.", new Object[]{syncException.errorCode().toString(), syncException.message()});
        if (syncException.errorCode().equals(SyncErrorCode.SYNC_FATAL_ERROR)) {
            // Wrapping keeps the SyncException as cause, so its code and message stay reachable
            // from the RuntimeException.
            throw new RuntimeException(syncException);
        }
    }
}

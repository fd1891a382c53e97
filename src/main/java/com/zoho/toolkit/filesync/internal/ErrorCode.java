/*
 * An error code with its number and message, used as the values in SyncErrorHandler's error map.
 */
package com.zoho.toolkit.filesync.internal;

public interface ErrorCode {

    int getIntValue();

    String getMessage();
}

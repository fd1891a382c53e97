/*
 * Marker type for error codes, used as the values in SyncErrorHandler's error map.
 */
package com.zoho.toolkit.filesync.internal;

public interface ErrorCode {

}

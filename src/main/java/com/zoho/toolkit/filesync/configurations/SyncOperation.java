/*
 * Chooses whether SyncEntities.addDirectory puts a directory in the copy or the mirror list.
 */
package com.zoho.toolkit.filesync.configurations;

public enum SyncOperation {
    COPY, MIRROR
};

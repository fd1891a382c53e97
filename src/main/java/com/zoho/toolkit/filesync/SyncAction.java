/*
 * Names the two sync directions, push and pull.
 */
package com.zoho.toolkit.filesync;

/**
 * Enum representing synchronization actions.
 */
public enum SyncAction {
    PUSH,

    PULL
}

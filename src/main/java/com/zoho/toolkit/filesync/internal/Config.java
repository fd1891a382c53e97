/*
 * Marks a sync configuration that can validate itself against a FileSyncConfig.
 */
package com.zoho.toolkit.filesync.internal;

public interface Config extends ConfigValidator {

}

/*
 * One check of a configuration against a FileSyncConfig, usable as a lambda.
 */
package com.zoho.toolkit.filesync.internal;

import com.zoho.toolkit.filesync.configurations.FileSyncConfig;

@FunctionalInterface
public interface ConfigValidator {

    void validate(FileSyncConfig fileSyncConfig);
}

/*
 * Supplies a password for a FileSyncConfig; sanitize doubles each double quote, so a"b becomes
 * a""b.
 */
package com.zoho.toolkit.filesync.internal;

import com.zoho.toolkit.filesync.configurations.FileSyncConfig;

@FunctionalInterface
public interface PasswordProvider {
    char[] getPassword(FileSyncConfig fileSyncConfig);

    default char[] sanitize(char[] password) {
        return String.valueOf(password).replaceAll("\"", "\"\"").toCharArray();
    }
}

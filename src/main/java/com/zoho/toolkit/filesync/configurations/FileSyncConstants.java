/*
 * Property keys that FileSyncConfig.from reads for machine name, log file, error handler and
 * logging flag.
 */
package com.zoho.toolkit.filesync.configurations;

public class FileSyncConstants {
    public static final String MACHINE_NAME = "repl.machinename";
    public static final String LOG_FILE = "repl.log";
    public static final String ERROR_HANDLER = "errorhandler";
    public static final String LOGGING_REQUIRED = "repl.logrequired";
}

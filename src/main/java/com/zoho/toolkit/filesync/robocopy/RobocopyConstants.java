/*
 * Property keys read by RobocopyConfig.from(Properties); the connection keys share the repl.
 * prefix, while the retry, thread and logging keys do not.
 */
package com.zoho.toolkit.filesync.robocopy;

public class RobocopyConstants {
    public static final String SHARE_NAME = "repl.sharename";
    public static final String USE_CREDENTIALS = "repl.usecredentials";
    public static final String USERNAME = "repl.username";
    public static final String PASSWORD = "repl.password";
    public static final String RETRY_COUNT = "retryCount";
    public static final String RETRY_WAIT_TIME = "retryWaitTime";
    public static final String MULTITHREAD_COUNT = "multiThreadCount";
    /**
     * When this flag and logging.files are both true, RobocopyConfig.from selects BOTH.
     */
    public static final String LOGGING_DIR = "logging.dir";
    public static final String LOGGING_FILE = "logging.files";
}

/*
 * Constants selecting which items a robocopy run logs, if any.
 */
package com.zoho.toolkit.filesync.robocopy;

/**
 * Enumeration containing constants which can be used to specify the logging parameter in robocopy tool.
 */
public enum RobocopyLog{
    NO_LOGGING,
    FILES,
    DIRECTORIES,
    BOTH
}

/*
 * Catalogue of configuration failures, each pairing a numeric code with a user-facing message,
 * handed to a SyncErrorHandler when configuration is invalid, as FileSyncConfig does. getErrorMsg
 * maps a number back to its message by scanning every constant.
 */
package com.zoho.toolkit.filesync.configurations;

public enum ConfigurationErrorCode {
    MACHINE_NAME_NOT_SET(100, "Machine name not configured. Please set a valid machine name."),
    USER_CREDENTIALS_NOT_SET(101, "User credentials not provided. Please enter valid credentials."),
    SHARENAME_NOT_SET(102, "Sharename not specified. Please provide a valid sharename for synchronization."),
    PEM_FILE_NOT_EXISTS(103, "PPM file does not exist at the specified location."),
    ERROR_IN_SETTING_SYNCHRONIZATION_BUILDER(104, "Error encountered while configuring synchronization builder."),
    ERROR_IN_CONNECTING_TO_REMOTE_SERVER(105, "Failed to connect to remote server."),
    ERROR_IN_SETTING_WINDOWS_SHARE_ENCRYPTION(106, "Error while configuring Windows share encryption."),
    INVALID_USERNAME(107, "Invalid username. Please provide a valid username."),
    ERROR_HANDLER_CLASS_NOT_FOUND(108, "Error: ErrorHandler class not found."),
    IMPLEMENTATION_PROPERTY_NOT_SET(109, "Sync utility error: No synchronization tool is set in the configuration"),
    PEM_FILE_NOT_SET(110, "PEM file not specified. Please provide the path of the PEM file."),
    USERNAME_NOT_SET(111, "Username not specified. Please provide valid username."),

    ;
    /**
     * The codes are distinct across constants, so getErrorMsg finds at most one match; keep them
     * unique when adding entries.
     */
    public final int intValue;
    public final String message;

    public int getIntValue() {
        return intValue;
    }

    public String getMessage() {
        return message;
    }

    ConfigurationErrorCode(int intValue, String message) {
        this.intValue = intValue;
        this.message = message;
    }

    /**
     * Linear search over values(); an unknown code such as 999 returns null, so callers must
     * handle a missing message.
     */
    public static String getErrorMsg(int value){
        for (ConfigurationErrorCode configurationErrorCode : ConfigurationErrorCode.values()) {
            if (configurationErrorCode.intValue == value) {
                return configurationErrorCode.getMessage();
            }
        }
        return null;
    }
}

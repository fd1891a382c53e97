/*
 * Property keys that RsyncConfig.from(Properties) reads for the credential flag, key file path and
 * user name.
 */
package com.zoho.toolkit.filesync.rsync;

public class RsyncConstants {
	
	public static final String USE_CREDENIALS = "repl.usecredentials";
	public static final String PEM_FILE_PATH = "pem.filepath";
	public static final String USERNAME = "repl.username";
}

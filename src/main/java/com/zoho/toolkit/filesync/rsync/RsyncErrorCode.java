/*
 * Maps numeric error numbers from rsync failures to fixed descriptive messages. Lookups scan
 * values() in declaration order and fall back to MISCELLANEOUS_ERRORS (-1) when no constant
 * matches.
 */
package com.zoho.toolkit.filesync.rsync;

import com.zoho.toolkit.filesync.internal.ErrorCode;

public enum RsyncErrorCode implements ErrorCode {

	FILE_NOT_FOUND(2, "The system cannot find the file specified."), ACCESS_DENIED(13, "Access is denied."), TRANSPORT_ENDPOINT_IS_NOT_CONNECTED(107, "Transport endpoint is not connected."),
	MISCELLANEOUS_ERRORS(-1, "Miscellaneous errors");
	
	private final int intValue;
	private final String message;
	
	RsyncErrorCode(int intValue, String message) {
		this.intValue = intValue;
		this.message = message;
	}
	
	@Override
	public int getIntValue() {
		return this.intValue;
	}
	
	@Override
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * Never returns null: 13 gives ACCESS_DENIED, while 5, or the -1 a caller passes when no
	 * number was found, gives MISCELLANEOUS_ERRORS.
	 */
	public static ErrorCode getErrorCode(int intValue) {
	    
        for (RsyncErrorCode rsyncErrorCode : RsyncErrorCode.values()) {
             if(rsyncErrorCode.getIntValue() == intValue) {
            	 return rsyncErrorCode;
             }
        }
        
        return MISCELLANEOUS_ERRORS;
    }	
	
	/**
	 * Same linear scan as getErrorCode, so an unknown number such as 5 yields "Miscellaneous
	 * errors".
	 */
	public static String getErrorMsg(int intValue) {
	    for (RsyncErrorCode rsyncErrorCode : RsyncErrorCode.values()) {
	         if(rsyncErrorCode.getIntValue() == intValue) {
	        	 return rsyncErrorCode.getMessage();
	         }
	    }
	    
	    return MISCELLANEOUS_ERRORS.getMessage();
	}
	
	public static String getErrorMsg(RsyncErrorCode rsyncErrorCode) {
		return rsyncErrorCode.getMessage();
	}
}

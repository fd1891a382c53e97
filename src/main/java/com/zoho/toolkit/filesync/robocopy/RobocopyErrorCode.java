/*
 * Maps numeric error values to fixed message texts and implements the ErrorCode contract with a
 * getter for each. The static lookups scan the constants in declaration order and compare int
 * values. When nothing matches they fall back to MISCELLANEOUS_ERRORS, so callers always receive a
 * non-null code or message for any int.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.zoho.toolkit.filesync.internal.ErrorCode;

public enum RobocopyErrorCode implements ErrorCode{
	FILE_NOT_FOUND(2, "The system cannot find the file specified."),
	PATH_NOT_FOUND(3, "The system cannot find the path specified."),
	ACCESS_DENIED(5, "Access is denied."),
	INVALID_HANDLE(6, "The handle is invalid."),
	FILE_BEING_USED_BY_ANOTHER_PROCESS(32, "The process cannot access the file because it is being used by another process."),
	NETWORK_PATH_NOT_FOUND_SCANNING_DESTINATION(51, "Scanning Destination Directory: Windows cannot find the network path. "
	+ "Verify that the network path is correct and the destination computer is not busy or turned off. "
	+ "If Windows still cannot find the network path, contact your network administrator."),
	NETWORK_PATH_NOT_FOUND(53, "The network path was not found."),
	SERVER_CANNOT_PERFORM_SPECIFIED_OPERATION(58, "Copying NTFS Security to Destination File:  The specified server cannot perform the requested operation"),
	UNEXPECTED_NETWORK_ERROR(59, "An unexpected network error occurred."),
	NETWORK_NAME_NOT_AVAILABLE(64, "The specified network name is no longer available."),
	NETWORK_NAME_CANNOT_BE_FOUND(67, "The specified network name cannot be found."),
	NO_ENOUGH_SPACE_AVAILABLE(112, "There is not enough space on the disk."),
	SEMAPHORE_TIMEOUT_PERIOD_EXPIRED(121, "The semaphore timeout period has expired."),
	USERNAME_OR_PASSWORD_INCORRECT(1326, "The user name or password is incorrect."),
	INTERNAL_ERROR(1359, "Scanning Source Directory:  An internal error occurred."),
	INVALID_PARAMETER(1000, "Invalid parameter has been provided."),
	/**
	 * Fallback for unmatched values; its own value -1 also matches it directly, so
	 * getErrorCode(-1) and getErrorCode(999) both yield this constant.
	 */
	MISCELLANEOUS_ERRORS(-1,"Miscellaneous errors");
	
	/**
	 * Numeric value compared by the lookups; every constant has a distinct value, so at most one
	 * constant matches.
	 */
	private final int intValue;
	private final String message;
	
	/**
	* Creates an error code with its int value and description.
	*/
	RobocopyErrorCode(int intValue,String message){
		this.intValue=intValue;
		this.message=message;
	}
	
	/**
	* To return the error code.
	* @return retuns the int value of error
	*/
	@Override
	public int getIntValue(){
		return this.intValue;
	}
	
	/**
	* To return the error message.
	* @return retuns the description of error
	*/
	@Override
	public String getMessage(){
		return this.message;
	}
	
	/**
	* To return error code by passing its int value as argument
	* @return retuns the matching error code, or MISCELLANEOUS_ERRORS if none matches
	*/
	public static ErrorCode getErrorCode(int value){
		// Linear scan over all constants, so for example 53 returns NETWORK_PATH_NOT_FOUND; the
		// declared return type is the ErrorCode interface rather than this enum.
		for(RobocopyErrorCode robocopyErrorCode: RobocopyErrorCode.values()){
			if(robocopyErrorCode.getIntValue()==value){
				return  robocopyErrorCode;
			}
		}
		return RobocopyErrorCode.MISCELLANEOUS_ERRORS;
	}
	
	/**
	 * Same scan as getErrorCode but returns the message text, so getErrorMsg(112) gives the
	 * not-enough-space text and an unknown value gives the miscellaneous text.
	 */
	public static String getErrorMsg(int value){
		for(RobocopyErrorCode robocopyErrorCode: RobocopyErrorCode.values()){
			if(robocopyErrorCode.getIntValue()==value){
				return robocopyErrorCode.getMessage();
			}
		}
		return RobocopyErrorCode.MISCELLANEOUS_ERRORS.getMessage();
	}
	
	/**
	 * Delegates to the constant's getter; a null argument throws NullPointerException.
	 */
	public static String getErrorMsg(RobocopyErrorCode robocopyErrorCode){
		return robocopyErrorCode.getMessage();
	}
}

/*
 * Pairs each sync error kind with a numeric code and a default message, and maps a code number
 * back to its message.
 */
package com.zoho.toolkit.filesync;

public enum SyncErrorCode {
      SYNC_FATAL_ERROR(1, "Critical synchronization error occurred."),
      SYNC_WARNINGS(2,"Sync warning: Potential synchronization issue detected.");
     
     private final int intValue;
     private final String message;
     private SyncErrorCode(int intValue, String message){
         this.intValue = intValue;
         this.message = message;
     }
     
     public int getIntValue(){
         return this.intValue;
     }
     
     public String getMessage(){
         return this.message;
     }

     /**
      * Scans all constants in order, e.g. 2 yields the warning message, while 3 matches nothing
      * and returns null.
      */
     public static String getErrorMsg(int value){
      for(SyncErrorCode syncErrorCode :  SyncErrorCode.values()){
          if(syncErrorCode.getIntValue() == value){
              return syncErrorCode.getMessage();
          }

      }
      return null;
     }


}

/*
 * Checked exception for sync failures that may carry a SyncErrorCode and its own message.
 */
package com.zoho.toolkit.filesync;

public class SyncException extends  Exception{

    private SyncErrorCode errorCode;
    private String message;


    public SyncException(String message) {
        super(message);
    }

    /**
     * Only this constructor sets errorCode and message(), so with the others both accessors return
     * null, while getMessage() still works through the superclass.
     */
    public SyncException(SyncErrorCode errCode, String message){
        super(message);
        this.errorCode = errCode;
        this.message = message;
    }

    public SyncException(String message, Throwable t) {
        super(message, t);
    }

    public SyncException(Throwable t) {
        super(t);
    }

    public SyncErrorCode errorCode(){
        return this.errorCode;
    }
    public String message(){
        return this.message;
    }
}

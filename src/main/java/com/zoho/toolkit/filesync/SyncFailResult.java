/*
 * Turns a sync run's exit value and its map of uncopied files into a pass or fail outcome. The
 * nested builder collects both values, build() derives the status once, and the result's getters
 * then read the builder's fields.
 */
package com.zoho.toolkit.filesync;

import com.zoho.toolkit.commons.OSUtil;
import com.zoho.toolkit.filesync.internal.ErrorCode;

import java.util.Map;

public class SyncFailResult {

    /**
     * The result keeps the builder itself rather than copying its fields, so setter calls on that
     * builder after build() change what this result reports.
     */
    private final SyncResultBuilder syncResultBuilder;

    public Map<String, ErrorCode> getFilesNotCopied() {
        return this.syncResultBuilder.filesNotCopied;
    }
   protected enum SyncFailStatus {SUCCESS, FAILURE}


   public int getExitValue() {
       return this.syncResultBuilder.exitValue;
    }

    protected SyncFailStatus getSyncFailStatus() {
        return this.syncResultBuilder.syncFailStatus;
    }



    private SyncFailResult( SyncResultBuilder syncResultBuilder) {
        this.syncResultBuilder = syncResultBuilder;
    }
    protected static class SyncResultBuilder {

        private Map<String, ErrorCode> filesNotCopied;
        private Integer exitValue;

        private SyncFailStatus syncFailStatus;

        protected SyncResultBuilder setFilesNotCopied(Map<String, ErrorCode> filesNotCopied) {
            this.filesNotCopied = filesNotCopied;
            return this;
        }

        protected SyncResultBuilder setExitValue(Integer exitValue) {
            this.exitValue = exitValue;
            return this;
        }


        /**
         * Both setters must be called first: filesNotCopied is dereferenced and exitValue unboxed,
         * so a missing one throws NullPointerException. Any uncopied file forces FAILURE whatever
         * the exit value.
         */
        public SyncFailResult build() {
            this.syncFailStatus = SyncFailStatus.SUCCESS;
            if(!filesNotCopied.isEmpty()) {
                this.syncFailStatus = SyncFailStatus.FAILURE;
            }
            // Windows sync exit codes up to 7 are not failures; elsewhere only 0 succeeds
            if(OSUtil.isWindows()) {
                if(exitValue > 7) {
                    this.syncFailStatus = SyncFailStatus.FAILURE;
                }
            } else {
                if(exitValue != 0) {
                    this.syncFailStatus = SyncFailStatus.FAILURE;
                }
            }
            return new SyncFailResult(this);
        }
    }
}

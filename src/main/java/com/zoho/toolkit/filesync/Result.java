/*
 * Holds sync failure results per directory configuration and per file name, filled through
 * protected adders and read through public getters.
 */
package com.zoho.toolkit.filesync;

import com.zoho.toolkit.filesync.configurations.SyncDirectory;

import java.util.HashMap;
import java.util.Map;

public class Result {
    private Map<SyncDirectory, SyncFailResult> dirResultMap = new HashMap<SyncDirectory, SyncFailResult>();
    private Map<String, SyncFailResult> fileResultMap = new HashMap<String, SyncFailResult>();

    /**
     * A second put for an equal key replaces the first, and directory keys compare by all their
     * fields.
     */
    protected void addDirResultMap(SyncDirectory syncDirectory, SyncFailResult syncFailResult) {
        this.dirResultMap.put(syncDirectory, syncFailResult);
    }

    protected void addFileResultMap(String fileName, SyncFailResult syncFailResult) {
        this.fileResultMap.put(fileName, syncFailResult);
    }

    /**
     * Returns the live map itself, so caller edits show up in this Result.
     */
    public Map<SyncDirectory, SyncFailResult> getDirResultMap() {
        return this.dirResultMap;
    }
    public Map<String, SyncFailResult> getFileResultMap() {
        return this.fileResultMap;
    }


}

/*
 * Mutable collection of what to synchronize, sorted into directories to copy, directories to
 * mirror and files to copy. String overloads wrap a path with SyncDirectory.of or SyncFile.of, and
 * addDirectory routes an entry to a list by its SyncOperation.
 */
package com.zoho.toolkit.filesync.configurations;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class SyncEntities {
    /**
     * Insertion order is kept and duplicates are allowed, since these are plain ArrayLists.
     */
    private final List<SyncDirectory> copyDir = new ArrayList<>();
    private final List<SyncDirectory> mirrorDir = new ArrayList<>();
    private final List<SyncFile> copySyncFile = new ArrayList<>();

    public void copyDir(@NonNull SyncDirectory syncDirectory) {
        this.copyDir.add(syncDirectory);
    }

    public void copyDir(@NonNull String directoryPath) {
        this.copyDir.add(SyncDirectory.of(directoryPath));
    }

    public void mirrorDir(@NonNull SyncDirectory syncDirectory) {
        this.mirrorDir.add(syncDirectory);
    }

    public void mirrorDir(@NonNull String directoryPath) {
        this.mirrorDir.add(SyncDirectory.of(directoryPath));
    }

    public void addDirectory(@NonNull SyncDirectory syncDirectory, @NonNull SyncOperation syncOperation) {
        if (syncOperation.equals(SyncOperation.COPY)) {
            copyDir.add(syncDirectory);
        } else if (syncOperation.equals(SyncOperation.MIRROR)) {
            mirrorDir.add(syncDirectory);
        }
    }

    /**
     * Same routing as the SyncDirectory overload, wrapping the path with SyncDirectory.of, which
     * sets only the name.
     */
    public void addDirectory(@NonNull String directoryPath, @NonNull SyncOperation syncOperation) {
        if (syncOperation.equals(SyncOperation.COPY)) {
            copyDir.add(SyncDirectory.of(directoryPath));
        } else if (syncOperation.equals(SyncOperation.MIRROR)) {
            mirrorDir.add(SyncDirectory.of(directoryPath));
        }
    }

    /**
     * Every file goes to the single copy list; there is no mirror list for files.
     */
    public void addFile(@NonNull SyncFile syncFile) {
        copySyncFile.add(syncFile);
    }

    public void addFile(@NonNull String filePath) {
        copySyncFile.add(SyncFile.of(filePath));
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it change this object.
     */
    public List<SyncDirectory> getCopyDir() {
        return copyDir;
    }

    public List<SyncDirectory> getMirrorDir() {
        return mirrorDir;
    }

    public List<SyncFile> getCopyFile() {
        return copySyncFile;
    }
}

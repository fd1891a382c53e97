/*
 * Holds one immutable sync request: the FileSyncConfig, optional source and destination paths, the
 * SyncAction and the directories and files to sync. Callers get a Builder from builder(), set the
 * config and action, and add entities through the copy, mirror and file methods. All of those
 * methods write into one SyncEntities that each builder creates when it is constructed. build()
 * stores that collected SyncEntities as the entities property before calling autoBuild, so added
 * entities reach the value even though the entities setter is never called directly.
 */
package com.zoho.toolkit.filesync.configurations;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.SyncAction;

@AutoValue
public abstract class SynchronizationBuilder {

    public static Builder builder() {
        return new AutoValue_SynchronizationBuilder.Builder();
    }

    public abstract FileSyncConfig fileSyncConfig();

    @Nullable
    public abstract String sourcePath();

    @Nullable
    public abstract String destinationPath();

    public abstract SyncAction syncAction();

    @Nullable
    public abstract SyncEntities entities();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Collects every added directory and file; it starts empty, or with the value's entries
         * for a builder from toBuilder(), and is handed over as a whole by build().
         */
        private final SyncEntities syncEntities;

        Builder() {
            this.syncEntities = new SyncEntities();
        }

        public abstract Builder fileSyncConfig(FileSyncConfig fileSyncConfig);

        abstract FileSyncConfig fileSyncConfig();

        public abstract Builder sourcePath(String sourcePath);

        public abstract Builder destinationPath(String destinationPath);

        @Nullable
        abstract Builder entities(@Nullable SyncEntities entities);

        abstract SyncEntities entities();

        /**
         * Copies each mirror directory, copy directory and file of the argument into this
         * builder's own set; the argument object itself is not kept.
         */
        public Builder addEntities(SyncEntities syncEntities) {
            syncEntities.getMirrorDir().forEach(this.syncEntities::mirrorDir);
            syncEntities.getCopyDir().forEach(this.syncEntities::copyDir);
            syncEntities.getCopyFile().forEach(this.syncEntities::addFile);
            return this;
        }

        public Builder copyDir(SyncDirectory syncDirectory) {
            this.syncEntities.copyDir(syncDirectory);
            return this;
        }

        public Builder copyDir(String directoryPath) {
            this.syncEntities.copyDir(SyncDirectory.of(directoryPath));
            return this;
        }

        public Builder mirrorDir(SyncDirectory syncDirectory) {
            this.syncEntities.mirrorDir(syncDirectory);
            return this;
        }

        public Builder mirrorDir(String directoryPath) {
            this.syncEntities.mirrorDir(SyncDirectory.of(directoryPath));
            return this;
        }

        /**
         * COPY goes to copyDir and MIRROR goes to mirrorDir; any other operation adds nothing and
         * still returns the builder.
         */
        public Builder addDirectory(SyncDirectory syncDirectory, SyncOperation syncOperation) {
            if (syncOperation.equals(SyncOperation.COPY)) {
                this.syncEntities.copyDir(syncDirectory);
            } else if (syncOperation.equals(SyncOperation.MIRROR)) {
                this.syncEntities.mirrorDir(syncDirectory);
            }
            return this;
        }

        public Builder addDirectory(String directoryPath, SyncOperation syncOperation) {
            if (syncOperation.equals(SyncOperation.COPY)) {
                this.syncEntities.copyDir(SyncDirectory.of(directoryPath));
            } else if (syncOperation.equals(SyncOperation.MIRROR)) {
                this.syncEntities.mirrorDir(SyncDirectory.of(directoryPath));
            }
            return this;
        }

        public Builder addFile(SyncFile syncFile) {
            this.syncEntities.addFile(syncFile);
            return this;
        }

        public Builder addFile(String filePath) {
            this.syncEntities.addFile(filePath);
            return this;
        }

        public abstract Builder syncAction(SyncAction syncAction);

        abstract SyncAction syncAction();

        abstract SynchronizationBuilder autoBuild();

        /**
         * entities must be set before autoBuild so the value carries the collected set; repeated
         * build calls pass the same SyncEntities object, so values built from one builder share
         * it.
         */
        public SynchronizationBuilder build() {
            entities(syncEntities);
            return autoBuild();
        }
    }
}

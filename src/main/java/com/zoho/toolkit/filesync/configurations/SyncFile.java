/*
 * Immutable single file to synchronize with minimum and maximum size limits; builder() presets
 * both limits to 0 so of() needs only the path, and the BinaryByteUnit overloads pass a value and
 * unit through BinaryByte.toBytes before storing bytes.
 */
package com.zoho.toolkit.filesync.configurations;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.byteunits.BinaryByte;
import com.zoho.toolkit.commons.byteunits.BinaryByteUnit;

@AutoValue
public abstract class SyncFile {
    public static Builder builder() {
        // Without these presets build() throws IllegalStateException, because the Builder tracks
        // whether each size was set.
        return new AutoValue_SyncFile.Builder().minFileSize(0).maxFileSize(0);
    }

    public static SyncFile of(String filePath) {
        return builder().name(filePath).build();
    }

    public abstract String name();

    public abstract long minFileSize();

    public abstract long maxFileSize();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String fileName);

        public Builder minFileSize(long byteValue, BinaryByteUnit unit) {
            return minFileSize(BinaryByte.toBytes(byteValue, unit).longValue());
        }

        public abstract Builder minFileSize(long minFileSize);

        public Builder maxFileSize(long byteValue, BinaryByteUnit unit) {
            return maxFileSize(BinaryByte.toBytes(byteValue, unit).longValue());
        }

        public abstract Builder maxFileSize(long maxFileSize);

        public abstract SyncFile build();
    }
}

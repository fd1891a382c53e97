/*
 * Immutable description of one directory to synchronize: its name plus optional filters by
 * directory or file name lists, patterns, size limits and access or age dates. The Builder adds
 * convenience overloads that turn varargs into lists, a size with a BinaryByteUnit into a byte
 * count and a day count into a date relative to today, each delegating to the abstract setter of
 * the same name. of() builds a directory with only a name set.
 */
package com.zoho.toolkit.filesync.configurations;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.commons.byteunits.BinaryByte;
import com.zoho.toolkit.commons.byteunits.BinaryByteUnit;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@AutoValue
public abstract class SyncDirectory {
    public static Builder builder() {
        // Presets both size limits to 0; every other property except name is marked @Nullable and
        // may be left unset.
        return new AutoValue_SyncDirectory.Builder().minFileSize(0).maxFileSize(0);
    }

    public static SyncDirectory of(String directoryPath) {
        return builder().name(directoryPath).build();
    }

    public abstract String name();

    @Nullable
    public abstract List<String> excludeDirList();

    @Nullable
    public abstract List<String> excludeFileList();

    @Nullable
    public abstract List<String> includeFileList();

    @Nullable
    public abstract String inclusionPattern();

    @Nullable
    public abstract String exclusionPattern();

    public abstract long minFileSize();

    public abstract long maxFileSize();

    @Nullable
    public abstract LocalDate minLastAccessDate();

    @Nullable
    public abstract LocalDate maxLastAccessDate();

    @Nullable
    public abstract LocalDate maxAge();

    @Nullable
    public abstract LocalDate minAge();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String directoryName);

        /**
         * Package-private list setter; callers outside the package go through the public varargs
         * overload below.
         */
        abstract Builder excludeDirList(@Nullable List<String> directoryNameList);

        public Builder excludeDirList(String... dirName) {
            if (dirName != null) {
                // Copies the array into a new ArrayList so later changes to the caller's array do
                // not reach the built value; a null array leaves the property as it was, while
                // zero arguments store an empty list.
                List<String> excludeDirList = new ArrayList<>(Arrays.asList(dirName));
                return excludeDirList(excludeDirList);
            }

            return this;
        }

        abstract Builder excludeFileList(@Nullable List<String> fileNameList);

        public Builder excludeFileList(String... fileName) {
            if (fileName != null) {
                List<String> excludeFileList = new ArrayList<>(Arrays.asList(fileName));
                return excludeFileList(excludeFileList);
            }
            return this;
        }

        abstract Builder includeFileList(@Nullable List<String> fileNameList);

        public Builder includeFileList(String... fileName) {
            if (fileName != null) {
                List<String> includeFileList = new ArrayList<>(Arrays.asList(fileName));
                return includeFileList(includeFileList);
            }
            return this;
        }

        public abstract Builder inclusionPattern(@Nullable String pattern);

        public abstract Builder exclusionPattern(@Nullable String pattern);

        public Builder minFileSize(long byteValue, BinaryByteUnit unit) {
            // Passes the result of BinaryByte.toBytes for this value and unit, as a long, to the
            // byte-count setter.
            return minFileSize(BinaryByte.toBytes(byteValue, unit).longValue());
        }

        public abstract Builder minFileSize(long minFileSize);

        public Builder maxFileSize(long byteValue, BinaryByteUnit unit) {
            return maxFileSize(BinaryByte.toBytes(byteValue, unit).longValue());
        }

        public abstract Builder maxFileSize(long maxFileSize);

        public Builder minLastAccessDate(int lastAccessDate) {
            // Stores the date that many days before the current system date, so 30 gives the date
            // 30 days ago; a negative count yields a future date.
            LocalDate localDate = LocalDate.now().minusDays(lastAccessDate);
            minLastAccessDate(localDate);
            return this;
        }

        public abstract Builder minLastAccessDate(LocalDate localDate);

        public Builder maxLastAccessDate(int lastAccessDate) {
            LocalDate localDate = LocalDate.now().minusDays(lastAccessDate);
            maxLastAccessDate(localDate);
            return this;
        }

        public abstract Builder maxLastAccessDate(LocalDate localDate);

        public Builder maxAge(int maxAge) {
            // Same day-count conversion as the access-date setters; the stored value is a date, so
            // a larger maxAge gives an earlier date.
            LocalDate localDate = LocalDate.now().minusDays(maxAge);
            maxAge(localDate);
            return this;
        }

        public abstract Builder maxAge(LocalDate maxAge);

        public Builder minAge(int minAge) {
            LocalDate localDate = LocalDate.now().minusDays(minAge);
            minAge(localDate);
            return this;
        }

        public abstract Builder minAge(LocalDate minAge);

        public abstract SyncDirectory build();
    }
}

/*
 * Value describing one directory to sync, holding its name, include and exclude lists, name
 * patterns, a file size pair and four LocalDate bounds. The nested Builder collects these,
 * tracking the two primitive sizes in a bit mask, and build() fails until name, minFileSize and
 * maxFileSize are all given. Everything else is optional and may stay null. The value compares and
 * hashes by all twelve fields, which lets Result use it as a map key, and toBuilder() returns a
 * builder pre-filled and marked complete for editing a copy.
 */
package com.zoho.toolkit.filesync.configurations;

import java.time.LocalDate;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Only the nested Builder constructs instances, through the private constructor. Fields are final,
 * but list fields hold the caller's List references, not copies, so later changes to those lists
 * show through this value and alter its hash.
 */
final class AutoValue_SyncDirectory extends SyncDirectory {
  private final String name;

  private final @Nullable List<String> excludeDirList;

  private final @Nullable List<String> excludeFileList;

  private final @Nullable List<String> includeFileList;

  private final @Nullable String inclusionPattern;

  private final @Nullable String exclusionPattern;

  private final long minFileSize;

  private final long maxFileSize;

  private final @Nullable LocalDate minLastAccessDate;

  private final @Nullable LocalDate maxLastAccessDate;

  private final @Nullable LocalDate maxAge;

  private final @Nullable LocalDate minAge;

  /**
   * Arguments follow field order, and name is non-null here because build() checked it.
   */
  private AutoValue_SyncDirectory(
      String name,
      @Nullable List<String> excludeDirList,
      @Nullable List<String> excludeFileList,
      @Nullable List<String> includeFileList,
      @Nullable String inclusionPattern,
      @Nullable String exclusionPattern,
      long minFileSize,
      long maxFileSize,
      @Nullable LocalDate minLastAccessDate,
      @Nullable LocalDate maxLastAccessDate,
      @Nullable LocalDate maxAge,
      @Nullable LocalDate minAge) {
    this.name = name;
    this.excludeDirList = excludeDirList;
    this.excludeFileList = excludeFileList;
    this.includeFileList = includeFileList;
    this.inclusionPattern = inclusionPattern;
    this.exclusionPattern = exclusionPattern;
    this.minFileSize = minFileSize;
    this.maxFileSize = maxFileSize;
    this.minLastAccessDate = minLastAccessDate;
    this.maxLastAccessDate = maxLastAccessDate;
    this.maxAge = maxAge;
    this.minAge = minAge;
  }

  /**
   * Name of the directory to sync.
   */
  @Override
  public String name() {
    return name;
  }

  /**
   * List of directories to be excluded in the sync directory.
   */
  @Override
  public @Nullable List<String> excludeDirList() {
    return excludeDirList;
  }

  /**
   * List of files to be excluded in the sync directory.
   */
  @Override
  public @Nullable List<String> excludeFileList() {
    return excludeFileList;
  }

  /**
   * List of files to be included in the sync directory.
   */
  @Override
  public @Nullable List<String> includeFileList() {
    return includeFileList;
  }

  /**
   * Pattern of files to be included.
   */
  @Override
  public @Nullable String inclusionPattern() {
    return inclusionPattern;
  }

  /**
   * Pattern of files to be excluded.
   */
  @Override
  public @Nullable String exclusionPattern() {
    return exclusionPattern;
  }

  /**
   * Minimum size of file allowed for this directory.
   */
  @Override
  public long minFileSize() {
    return minFileSize;
  }

  /**
   * Maximum size of file allowed for this directory.
   */
  @Override
  public long maxFileSize() {
    return maxFileSize;
  }

  /**
   * The date bounds are plain LocalDate values, and null means the builder never received one.
   */
  @Override
  public @Nullable LocalDate minLastAccessDate() {
    return minLastAccessDate;
  }

  @Override
  public @Nullable LocalDate maxLastAccessDate() {
    return maxLastAccessDate;
  }

  /**
   * maxAge and minAge are stored as calendar dates, not as durations.
   */
  @Override
  public @Nullable LocalDate maxAge() {
    return maxAge;
  }

  @Override
  public @Nullable LocalDate minAge() {
    return minAge;
  }

  @Override
  public String toString() {
    // Prints every field under the abstract type name, with nulls printed as "null" and lists
    // through their own toString.
    return "SyncDirectory{"
        + "name=" + name + ", "
        + "excludeDirList=" + excludeDirList + ", "
        + "excludeFileList=" + excludeFileList + ", "
        + "includeFileList=" + includeFileList + ", "
        + "inclusionPattern=" + inclusionPattern + ", "
        + "exclusionPattern=" + exclusionPattern + ", "
        + "minFileSize=" + minFileSize + ", "
        + "maxFileSize=" + maxFileSize + ", "
        + "minLastAccessDate=" + minLastAccessDate + ", "
        + "maxLastAccessDate=" + maxLastAccessDate + ", "
        + "maxAge=" + maxAge + ", "
        + "minAge=" + minAge
        + "}";
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SyncDirectory implementation and reads the other side through accessors. name is
    // compared directly since it is never null, and the others null-safely.
    if (o instanceof SyncDirectory) {
      SyncDirectory that = (SyncDirectory) o;
      return this.name.equals(that.name())
           && (this.excludeDirList == null ? that.excludeDirList() == null : this.excludeDirList.equals(that.excludeDirList()))
           && (this.excludeFileList == null ? that.excludeFileList() == null : this.excludeFileList.equals(that.excludeFileList()))
           && (this.includeFileList == null ? that.includeFileList() == null : this.includeFileList.equals(that.includeFileList()))
           && (this.inclusionPattern == null ? that.inclusionPattern() == null : this.inclusionPattern.equals(that.inclusionPattern()))
           && (this.exclusionPattern == null ? that.exclusionPattern() == null : this.exclusionPattern.equals(that.exclusionPattern()))
           && this.minFileSize == that.minFileSize()
           && this.maxFileSize == that.maxFileSize()
           && (this.minLastAccessDate == null ? that.minLastAccessDate() == null : this.minLastAccessDate.equals(that.minLastAccessDate()))
           && (this.maxLastAccessDate == null ? that.maxLastAccessDate() == null : this.maxLastAccessDate.equals(that.maxLastAccessDate()))
           && (this.maxAge == null ? that.maxAge() == null : this.maxAge.equals(that.maxAge()))
           && (this.minAge == null ? that.minAge() == null : this.minAge.equals(that.minAge()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Follows the same fields as equals: each step multiplies by 1000003 then XORs in a field
    // hash, with null counting as 0, so equal directories always hash alike and share one Result
    // map entry.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (excludeDirList == null) ? 0 : excludeDirList.hashCode();
    h$ *= 1000003;
    h$ ^= (excludeFileList == null) ? 0 : excludeFileList.hashCode();
    h$ *= 1000003;
    h$ ^= (includeFileList == null) ? 0 : includeFileList.hashCode();
    h$ *= 1000003;
    h$ ^= (inclusionPattern == null) ? 0 : inclusionPattern.hashCode();
    h$ *= 1000003;
    h$ ^= (exclusionPattern == null) ? 0 : exclusionPattern.hashCode();
    h$ *= 1000003;
    // Folds the long's high 32 bits into the low ones, as Long.hashCode does, e.g. minFileSize
    // 1L<<32 gives (1 ^ 2^32) cast to int, which is 1.
    h$ ^= (int) ((minFileSize >>> 32) ^ minFileSize);
    h$ *= 1000003;
    h$ ^= (int) ((maxFileSize >>> 32) ^ maxFileSize);
    h$ *= 1000003;
    h$ ^= (minLastAccessDate == null) ? 0 : minLastAccessDate.hashCode();
    h$ *= 1000003;
    h$ ^= (maxLastAccessDate == null) ? 0 : maxLastAccessDate.hashCode();
    h$ *= 1000003;
    h$ ^= (maxAge == null) ? 0 : maxAge.hashCode();
    h$ *= 1000003;
    h$ ^= (minAge == null) ? 0 : minAge.hashCode();
    return h$;
  }

  @Override
  public SyncDirectory.Builder toBuilder() {
    // The copy builder starts with both size bits set, so build() succeeds without further calls.
    return new AutoValue_SyncDirectory.Builder(this);
  }

  /**
   * Mutable and unsynchronized. Each setter returns this for chaining, and build() resets nothing,
   * so the same builder can be built again after more changes.
   */
  static final class Builder extends SyncDirectory.Builder {
    private @Nullable String name;
    private @Nullable List<String> excludeDirList;
    private @Nullable List<String> excludeFileList;
    private @Nullable List<String> includeFileList;
    private @Nullable String inclusionPattern;
    private @Nullable String exclusionPattern;
    private long minFileSize;
    private long maxFileSize;
    private @Nullable LocalDate minLastAccessDate;
    private @Nullable LocalDate maxLastAccessDate;
    private @Nullable LocalDate maxAge;
    private @Nullable LocalDate minAge;
    /**
     * Bit 1 marks minFileSize as set and bit 2 maxFileSize, and 3 means both. A long defaults to
     * 0, so without the mask an unset size could not be told apart from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    Builder(SyncDirectory source) {
      this.name = source.name();
      this.excludeDirList = source.excludeDirList();
      this.excludeFileList = source.excludeFileList();
      this.includeFileList = source.includeFileList();
      this.inclusionPattern = source.inclusionPattern();
      this.exclusionPattern = source.exclusionPattern();
      this.minFileSize = source.minFileSize();
      this.maxFileSize = source.maxFileSize();
      this.minLastAccessDate = source.minLastAccessDate();
      this.maxLastAccessDate = source.maxLastAccessDate();
      this.maxAge = source.maxAge();
      this.minAge = source.minAge();
      // 3 is 1|2, since a built source always has both sizes.
      set$0 = (byte) 3;
    }
    @Override
    public SyncDirectory.Builder name(String name) {
      // Rejects null at once, so build()'s name check only catches a name that was never set.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    SyncDirectory.Builder excludeDirList(@Nullable List<String> excludeDirList) {
      this.excludeDirList = excludeDirList;
      return this;
    }
    @Override
    SyncDirectory.Builder excludeFileList(@Nullable List<String> excludeFileList) {
      this.excludeFileList = excludeFileList;
      return this;
    }
    @Override
    SyncDirectory.Builder includeFileList(@Nullable List<String> includeFileList) {
      this.includeFileList = includeFileList;
      return this;
    }
    @Override
    public SyncDirectory.Builder inclusionPattern(@Nullable String inclusionPattern) {
      this.inclusionPattern = inclusionPattern;
      return this;
    }
    @Override
    public SyncDirectory.Builder exclusionPattern(@Nullable String exclusionPattern) {
      this.exclusionPattern = exclusionPattern;
      return this;
    }
    @Override
    public SyncDirectory.Builder minFileSize(long minFileSize) {
      this.minFileSize = minFileSize;
      // OR keeps the other size bit, and setting again only replaces the value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public SyncDirectory.Builder maxFileSize(long maxFileSize) {
      this.maxFileSize = maxFileSize;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public SyncDirectory.Builder minLastAccessDate(LocalDate minLastAccessDate) {
      this.minLastAccessDate = minLastAccessDate;
      return this;
    }
    @Override
    public SyncDirectory.Builder maxLastAccessDate(LocalDate maxLastAccessDate) {
      this.maxLastAccessDate = maxLastAccessDate;
      return this;
    }
    @Override
    public SyncDirectory.Builder maxAge(LocalDate maxAge) {
      this.maxAge = maxAge;
      return this;
    }
    @Override
    public SyncDirectory.Builder minAge(LocalDate minAge) {
      this.minAge = minAge;
      return this;
    }
    @Override
    public SyncDirectory build() {
      // With both bits set and a name present it skips building the message. e.g. with name set
      // and only maxFileSize given, set$0 is 2, so it throws "Missing required properties:
      // minFileSize".
      if (set$0 != 3 || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" minFileSize");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" maxFileSize");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields pass through unchanged, null when never set.
      return new AutoValue_SyncDirectory(
          this.name,
          this.excludeDirList,
          this.excludeFileList,
          this.includeFileList,
          this.inclusionPattern,
          this.exclusionPattern,
          this.minFileSize,
          this.maxFileSize,
          this.minLastAccessDate,
          this.maxLastAccessDate,
          this.maxAge,
          this.minAge);
    }
  }

}

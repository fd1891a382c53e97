/*
 * Immutable SyncFile value holding a name and a minimum and maximum size, with field-by-field
 * equality, hashing and text form. Its mutable Builder collects the three values and checks that
 * all are present before creating an instance. toBuilder copies a value back into a Builder so it
 * can be changed and rebuilt.
 */
package com.zoho.toolkit.filesync.configurations;

final class AutoValue_SyncFile extends SyncFile {

  private final String name;

  private final long minFileSize;

  private final long maxFileSize;

  private AutoValue_SyncFile(
      String name,
      long minFileSize,
      long maxFileSize) {
    this.name = name;
    this.minFileSize = minFileSize;
    this.maxFileSize = maxFileSize;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public long minFileSize() {
    return minFileSize;
  }

  @Override
  public long maxFileSize() {
    return maxFileSize;
  }

  @Override
  public String toString() {
    return "SyncFile{"
         + "name=" + name + ", "
         + "minFileSize=" + minFileSize + ", "
         + "maxFileSize=" + maxFileSize
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SyncFile) {
      SyncFile that = (SyncFile) o;
      // Compares with any SyncFile through its accessors, not only this class; name is never null
      // here because the Builder rejects null names.
      return (this.name.equals(that.name()))
           && (this.minFileSize == that.minFileSize())
           && (this.maxFileSize == that.maxFileSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // Folds the long in by XORing its upper 32 bits into the lower; the compound assignment keeps
    // only the low int, so a size of 1L<<32 contributes 1.
    h$ ^= (minFileSize >>> 32) ^ minFileSize;
    h$ *= 1000003;
    h$ ^= (maxFileSize >>> 32) ^ maxFileSize;
    return h$;
  }

  @Override
  public SyncFile.Builder toBuilder() {
    return new AutoValue_SyncFile.Builder(this);
  }

  static final class Builder extends SyncFile.Builder {
    private String name;
    private long minFileSize;
    private long maxFileSize;
    /**
     * Bit 1 marks minFileSize as set and bit 2 marks maxFileSize, because primitives have no null
     * to show an unset value.
     */
    private byte set$0;
    Builder() {
    }
    Builder(SyncFile source) {
      this.name = source.name();
      this.minFileSize = source.minFileSize();
      this.maxFileSize = source.maxFileSize();
      // A source value always has both sizes, so both bits start set.
      set$0 = (byte) 0b11;
    }
    @Override
    public SyncFile.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public SyncFile.Builder minFileSize(long minFileSize) {
      this.minFileSize = minFileSize;
      set$0 |= 1;
      return this;
    }
    @Override
    public SyncFile.Builder maxFileSize(long maxFileSize) {
      this.maxFileSize = maxFileSize;
      set$0 |= 2;
      return this;
    }
    @Override
    public SyncFile build() {
      // Reports every missing property in one exception; with only name and minFileSize set, set$0
      // is 1 and the message ends with " maxFileSize".
      if (set$0 != 0b11
          || this.name == null) {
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
      return new AutoValue_SyncFile(
          this.name,
          this.minFileSize,
          this.maxFileSize);
    }
  }
}

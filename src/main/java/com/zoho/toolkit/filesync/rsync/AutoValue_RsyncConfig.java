/*
 * Immutable value implementation of RsyncConfig that holds the credential flag, an optional key
 * file path and an optional user name, with value-based equals, hashCode and toString. Instances
 * are made only through the nested Builder, whose autoBuild refuses to build until useCredentials
 * has been set. pemFilePath and username may stay null. toBuilder copies every field into a new
 * Builder, so a changed copy can be built without touching the original.
 */
package com.zoho.toolkit.filesync.rsync;

import com.zoho.toolkit.commons.internal.Nullable;

final class AutoValue_RsyncConfig extends RsyncConfig {

  private final boolean useCredentials;

  private final @Nullable String pemFilePath;

  private final @Nullable String username;

  private AutoValue_RsyncConfig(
      boolean useCredentials,
      @Nullable String pemFilePath,
      @Nullable String username) {
    this.useCredentials = useCredentials;
    this.pemFilePath = pemFilePath;
    this.username = username;
  }

  @Override
  public boolean useCredentials() {
    return useCredentials;
  }

  @Override
  public @Nullable String pemFilePath() {
    return pemFilePath;
  }

  @Override
  public @Nullable String username() {
    return username;
  }

  @Override
  public String toString() {
    return "RsyncConfig{"
        + "useCredentials=" + useCredentials + ", "
        + "pemFilePath=" + pemFilePath + ", "
        + "username=" + username
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RsyncConfig, not only this class, compares equal when all three accessors match, and two
    // nulls count as equal.
    if (o instanceof RsyncConfig) {
      RsyncConfig that = (RsyncConfig) o;
      return this.useCredentials == that.useCredentials()
          && (this.pemFilePath == null ? that.pemFilePath() == null : this.pemFilePath.equals(that.pemFilePath()))
          && (this.username == null ? that.username() == null : this.username.equals(that.username()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying and then XOR-ing. 1231 and 1237 are the values
    // Boolean.hashCode gives for true and false, and null fields add 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.useCredentials ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (pemFilePath == null) ? 0 : this.pemFilePath.hashCode();
    h$ *= 1000003;
    h$ ^= (username == null) ? 0 : this.username.hashCode();
    return h$;
  }

  @Override
  public RsyncConfig.Builder toBuilder() {
    return new AutoValue_RsyncConfig.Builder(this);
  }

  static final class Builder extends RsyncConfig.Builder {
    private boolean useCredentials;
    private String pemFilePath;
    private String username;
    /**
     * Bit 1 records that useCredentials was given; the two nullable fields need no tracking.
     */
    private byte set$0;
    Builder() {
    }
    Builder(RsyncConfig source) {
      this.useCredentials = source.useCredentials();
      this.pemFilePath = source.pemFilePath();
      this.username = source.username();
      // A copy has every field present, so the bit starts set.
      set$0 = (byte) 1;
    }
    @Override
    public RsyncConfig.Builder useCredentials(boolean useCredentials) {
      this.useCredentials = useCredentials;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public RsyncConfig.Builder pemFilePath(@Nullable String pemFilePath) {
      this.pemFilePath = pemFilePath;
      return this;
    }
    @Override
    public RsyncConfig.Builder username(@Nullable String username) {
      this.username = username;
      return this;
    }
    @Override
    RsyncConfig autoBuild() {
      // With the bit clear, for example a bare new Builder() with no useCredentials call, this
      // throws IllegalStateException "Missing required properties: useCredentials".
      if (set$0 != 1) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" useCredentials");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RsyncConfig(
          this.useCredentials,
          this.pemFilePath,
          this.username);
    }
  }

}

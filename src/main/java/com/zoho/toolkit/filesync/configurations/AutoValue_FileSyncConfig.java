/*
 * Value implementation of FileSyncConfig with final fields, plus its builder. The builder records
 * in a bit mask which required booleans were set, and autoBuild() refuses to construct a value
 * until the error handler and all three booleans are present. The value then compares and hashes
 * by every field. toBuilder() copies a built value back into a builder already marked complete, so
 * one property can be changed and the config rebuilt.
 */
package com.zoho.toolkit.filesync.configurations;

import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.internal.Config;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

/**
 * Only the nested Builder creates instances, through the private constructor, so errorHandler and
 * the three booleans are always set.
 */
final class AutoValue_FileSyncConfig extends FileSyncConfig {
  @Nullable
  private final String machineName;

  private final SyncErrorHandler errorHandler;

  @Nullable
  private final String loggingFilePath;

  private final boolean requiresLogging;

  private final boolean requiresLogParsing;

  @Nullable
  private final Config config;

  private final boolean isSameMachine;

  private AutoValue_FileSyncConfig(
      @Nullable String machineName,
      SyncErrorHandler errorHandler,
      @Nullable String loggingFilePath,
      boolean requiresLogging,
      boolean requiresLogParsing,
      @Nullable Config config,
      boolean isSameMachine) {
    this.machineName = machineName;
    this.errorHandler = errorHandler;
    this.loggingFilePath = loggingFilePath;
    this.requiresLogging = requiresLogging;
    this.requiresLogParsing = requiresLogParsing;
    this.config = config;
    this.isSameMachine = isSameMachine;
  }

  /**
   * Optional
   */
  @Override
  public @Nullable String machineName() {
    return machineName;
  }

  /**
   * Handler for sync and configuration errors.
   */
  @Override
  public SyncErrorHandler errorHandler() {
    return errorHandler;
  }

  /**
   * Optional
   */
  @Override
  public @Nullable String loggingFilePath() {
    return loggingFilePath;
  }

  @Override
  public boolean requiresLogging() {
    return requiresLogging;
  }

  @Override
  public boolean requiresLogParsing() {
    return requiresLogParsing;
  }

  /**
   * 
   * Optional
   */
  @Override
  @Nullable
  public Config config() {
    return config;
  }

  @Override
  public boolean isSameMachine() {
    return isSameMachine;
  }

  @Override
  public String toString() {
    // Labels the output with the abstract type name, and null fields print as the word null.
    return "FileSyncConfig{"
        + "machineName=" + machineName + ", "
        + "errorHandler=" + errorHandler + ", "
        + "loggingFilePath=" + loggingFilePath + ", "
        + "requiresLogging=" + requiresLogging + ", "
        + "requiresLogParsing=" + requiresLogParsing + ", "
        + "config=" + config + ", "
        + "isSameMachine=" + isSameMachine
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FileSyncConfig, not only this class, and reads the other side through its
    // accessors, so nullable fields compare equal when both are null.
    if (o instanceof FileSyncConfig) {
      FileSyncConfig that = (FileSyncConfig) o;
      // errorHandler uses the handler's own equals, e.g. two separate DefaultSyncErrorHandler
      // instances, which keep identity equality, make otherwise identical configs unequal.
      return (this.machineName == null ? that.machineName() == null : this.machineName.equals(that.machineName()))
           && this.errorHandler.equals(that.errorHandler())
           && (this.loggingFilePath == null ? that.loggingFilePath() == null : this.loggingFilePath.equals(that.loggingFilePath()))
           && this.requiresLogging == that.requiresLogging()
           && this.requiresLogParsing == that.requiresLogParsing()
           && (this.config == null ? that.config() == null : this.config.equals(that.config()))
           && this.isSameMachine == that.isSameMachine();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by the odd constant 1000003 before XOR-ing in each field's hash, so field order
    // matters. Null contributes 0, and booleans use 1231 for true and 1237 for false, as
    // Boolean.hashCode does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (machineName == null) ? 0 : machineName.hashCode();
    h$ *= 1000003;
    h$ ^= errorHandler.hashCode();
    h$ *= 1000003;
    h$ ^= (loggingFilePath == null) ? 0 : loggingFilePath.hashCode();
    h$ *= 1000003;
    h$ ^= requiresLogging ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= requiresLogParsing ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (config == null) ? 0 : config.hashCode();
    h$ *= 1000003;
    h$ ^= isSameMachine ? 1231 : 1237;
    return h$;
  }

  @Override
  public FileSyncConfig.Builder toBuilder() {
    // The copy builder holds every property and is marked complete, so calling autoBuild() on it
    // without changes yields an equal config.
    return new AutoValue_FileSyncConfig.Builder(this);
  }

  static final class Builder extends FileSyncConfig.Builder {
    private String machineName;
    private SyncErrorHandler errorHandler;
    private String loggingFilePath;
    private boolean requiresLogging;
    private boolean requiresLogParsing;
    private Config config;
    private boolean isSameMachine;
    /**
     * Bit mask of set primitive properties: 1 requiresLogging, 2 requiresLogParsing, 4
     * isSameMachine, and 7 means all three. A boolean field alone cannot show whether false was
     * set or merely defaulted.
     */
    private byte set$0;
    Builder() {
    }
    Builder(FileSyncConfig source) {
      this.machineName = source.machineName();
      this.errorHandler = source.errorHandler();
      this.loggingFilePath = source.loggingFilePath();
      this.requiresLogging = source.requiresLogging();
      this.requiresLogParsing = source.requiresLogParsing();
      this.config = source.config();
      this.isSameMachine = source.isSameMachine();
      // 7 is 1|2|4, since a built source always has all three booleans.
      set$0 = (byte) 7;
    }
    @Override
    public FileSyncConfig.Builder machineName(String machineName) {
      this.machineName = machineName;
      return this;
    }
    @Override
    @Nullable String machineName() {
      return machineName;
    }
    @Override
    public FileSyncConfig.Builder errorHandler(SyncErrorHandler errorHandler) {
      // Rejects null at once, so the null check in autoBuild() only catches a handler that was
      // never set.
      if (errorHandler == null) {
        throw new NullPointerException("Null errorHandler");
      }
      this.errorHandler = errorHandler;
      return this;
    }
    @Override
    SyncErrorHandler errorHandler() {
      // Unlike machineName() and config(), which return null when unset, this getter throws
      // IllegalStateException for a required property not yet given.
      if (errorHandler == null) {
        throw new IllegalStateException("Property \"errorHandler\" has not been set");
      }
      return errorHandler;
    }
    @Override
    public FileSyncConfig.Builder loggingFilePath(String loggingFilePath) {
      this.loggingFilePath = loggingFilePath;
      return this;
    }
    @Override
    public FileSyncConfig.Builder requiresLogging(boolean requiresLogging) {
      this.requiresLogging = requiresLogging;
      // OR-ing keeps the other properties' bits, and a repeated call leaves this bit set and only
      // replaces the value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FileSyncConfig.Builder requiresLogParsing(boolean requiresLogParsing) {
      this.requiresLogParsing = requiresLogParsing;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FileSyncConfig.Builder config(Config config) {
      this.config = config;
      return this;
    }
    @Override
    @Nullable Config config() {
      return config;
    }
    @Override
    public FileSyncConfig.Builder isSameMachine(boolean isSameMachine) {
      this.isSameMachine = isSameMachine;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    boolean isSameMachine() {
      // A clear bit 4 means never set, and returning false here would hide that from an explicit
      // false.
      if ((set$0 & 4) == 0) {
        throw new IllegalStateException("Property \"isSameMachine\" has not been set");
      }
      return isSameMachine;
    }
    @Override
    FileSyncConfig autoBuild() {
      // e.g. with only errorHandler and requiresLogging set, set$0 is 1, so the message reads
      // "Missing required properties: requiresLogParsing isSameMachine", each name prefixed by a
      // space.
      if (set$0 != 7 || this.errorHandler == null) {
        StringBuilder missing = new StringBuilder();
        if (this.errorHandler == null) {
          missing.append(" errorHandler");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" requiresLogging");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" requiresLogParsing");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" isSameMachine");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Nullable fields pass through unchecked.
      return new AutoValue_FileSyncConfig(
          this.machineName,
          this.errorHandler,
          this.loggingFilePath,
          this.requiresLogging,
          this.requiresLogParsing,
          this.config,
          this.isSameMachine);
    }
  }

}

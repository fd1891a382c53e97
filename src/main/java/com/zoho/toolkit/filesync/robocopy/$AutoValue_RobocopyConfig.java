/*
 * Immutable value behind RobocopyConfig: it holds every property in final fields, compares and
 * hashes by value, and supplies the Builder that builder() and toBuilder() return. Object
 * properties other than requiresRobocopyLogging may be null. Primitives have no null state, so the
 * builder tracks them with bit flags and refuses to build until all four are set. equals and
 * hashCode treat the password by content, so two configs whose arrays hold the same characters
 * match. The final subclass AutoValue_RobocopyConfig replaces only toString.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.internal.PasswordProvider;

import java.util.Arrays;

abstract class $AutoValue_RobocopyConfig extends RobocopyConfig {

  private final @Nullable String shareName;

  /**
   * The caller's array is kept as given, not copied, so changes made to it after building show
   * through this value, its equality and its hash.
   */
  private final @Nullable char[] password;

  private final boolean useCredentials;

  private final @Nullable String username;

  private final @Nullable PasswordProvider passwordProvider;

  private final @Nullable String powershellScriptPath;

  private final RobocopyLog requiresRobocopyLogging;

  private final int retryCount;

  private final int retryWaitTime;

  private final int multiThreadCount;

  $AutoValue_RobocopyConfig(
      @Nullable String shareName,
      @Nullable char[] password,
      boolean useCredentials,
      @Nullable String username,
      @Nullable PasswordProvider passwordProvider,
      @Nullable String powershellScriptPath,
      RobocopyLog requiresRobocopyLogging,
      int retryCount,
      int retryWaitTime,
      int multiThreadCount) {
    this.shareName = shareName;
    this.password = password;
    this.useCredentials = useCredentials;
    this.username = username;
    this.passwordProvider = passwordProvider;
    this.powershellScriptPath = powershellScriptPath;
    // requiresRobocopyLogging is the only object property without @Nullable, so a null fails here
    // at construction instead of later in equals or hashCode, which call it without a null check.
    if (requiresRobocopyLogging == null) {
      throw new NullPointerException("Null requiresRobocopyLogging");
    }
    this.requiresRobocopyLogging = requiresRobocopyLogging;
    this.retryCount = retryCount;
    this.retryWaitTime = retryWaitTime;
    this.multiThreadCount = multiThreadCount;
  }

  @Override
  public @Nullable String shareName() {
    return shareName;
  }

  @Override
  @Nullable char[] password() {
    return password;
  }

  @Override
  public boolean useCredentials() {
    return useCredentials;
  }

  @Override
  public @Nullable String username() {
    return username;
  }

  @Override
  public @Nullable PasswordProvider passwordProvider() {
    return passwordProvider;
  }

  @Override
  public @Nullable String powershellScriptPath() {
    return powershellScriptPath;
  }

  @Override
  public RobocopyLog requiresRobocopyLogging() {
    return requiresRobocopyLogging;
  }

  @Override
  public int retryCount() {
    return retryCount;
  }

  @Override
  public int retryWaitTime() {
    return retryWaitTime;
  }

  @Override
  public int multiThreadCount() {
    return multiThreadCount;
  }

  @Override
  public String toString() {
    // Lists the password characters through Arrays.toString; AutoValue_RobocopyConfig overrides
    // this with a masked form.
    return "RobocopyConfig{"
        + "shareName=" + shareName + ", "
        + "password=" + Arrays.toString(password) + ", "
        + "useCredentials=" + useCredentials + ", "
        + "username=" + username + ", "
        + "passwordProvider=" + passwordProvider + ", "
        + "powershellScriptPath=" + powershellScriptPath + ", "
        + "requiresRobocopyLogging=" + requiresRobocopyLogging + ", "
        + "retryCount=" + retryCount + ", "
        + "retryWaitTime=" + retryWaitTime + ", "
        + "multiThreadCount=" + multiThreadCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RobocopyConfig) {
      RobocopyConfig that = (RobocopyConfig) o;
      // Each nullable field is equal when both sides are null or equals() holds. The password uses
      // Arrays.equals, reading the field directly when the other side is this class and the
      // accessor otherwise, so the arrays match by content.
      return ((this.shareName == null) ? (that.shareName() == null) : this.shareName.equals(that.shareName()))
           && ((this.password == null) ? (that.password() == null) : (that instanceof $AutoValue_RobocopyConfig ? Arrays.equals(this.password, (($AutoValue_RobocopyConfig) that).password) : Arrays.equals(this.password, that.password())))
           && (this.useCredentials == that.useCredentials())
           && ((this.username == null) ? (that.username() == null) : this.username.equals(that.username()))
           && ((this.passwordProvider == null) ? (that.passwordProvider() == null) : this.passwordProvider.equals(that.passwordProvider()))
           && ((this.powershellScriptPath == null) ? (that.powershellScriptPath() == null) : this.powershellScriptPath.equals(that.powershellScriptPath()))
           && (this.requiresRobocopyLogging.equals(that.requiresRobocopyLogging()))
           && (this.retryCount == that.retryCount())
           && (this.retryWaitTime == that.retryWaitTime())
           && (this.multiThreadCount == that.multiThreadCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property by multiplying by 1000003 and then XORing, so field order matters.
    // Null objects add 0, booleans add 1231 or 1237 as Boolean.hashCode does, and Arrays.hashCode
    // gives 0 for a null password. Example: starting from 1, the first step yields 1000003, which
    // is then XORed with shareName's hash or with 0.
    int h = 1;
    h *= 1000003;
    h ^= (shareName == null) ? 0 : this.shareName.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(this.password);
    h *= 1000003;
    h ^= useCredentials ? 1231 : 1237;
    h *= 1000003;
    h ^= (username == null) ? 0 : this.username.hashCode();
    h *= 1000003;
    h ^= (passwordProvider == null) ? 0 : this.passwordProvider.hashCode();
    h *= 1000003;
    h ^= (powershellScriptPath == null) ? 0 : this.powershellScriptPath.hashCode();
    h *= 1000003;
    h ^= this.requiresRobocopyLogging.hashCode();
    h *= 1000003;
    h ^= retryCount;
    h *= 1000003;
    h ^= retryWaitTime;
    h *= 1000003;
    h ^= multiThreadCount;
    return h;
  }

  @Override
  public RobocopyConfig.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable collector for the properties; at build time, object properties are checked for null
   * and primitives are checked through set$0.
   */
  static class Builder extends RobocopyConfig.Builder {
    private String shareName;
    private char[] password;
    private boolean useCredentials;
    private String username;
    private PasswordProvider passwordProvider;
    private String powershellScriptPath;
    private RobocopyLog requiresRobocopyLogging;
    private int retryCount;
    private int retryWaitTime;
    private int multiThreadCount;
    /**
     * Bit flags for the primitive properties that have been set: 1 useCredentials, 2 retryCount, 4
     * retryWaitTime, 8 multiThreadCount; 15 means all four are set.
     */
    private byte set$0;
    Builder() {
    }
    Builder(RobocopyConfig source) {
      this.shareName = source.shareName();
      this.password = source.password();
      this.useCredentials = source.useCredentials();
      this.username = source.username();
      this.passwordProvider = source.passwordProvider();
      this.powershellScriptPath = source.powershellScriptPath();
      this.requiresRobocopyLogging = source.requiresRobocopyLogging();
      this.retryCount = source.retryCount();
      this.retryWaitTime = source.retryWaitTime();
      this.multiThreadCount = source.multiThreadCount();
      // A built source always holds all four primitives, so every flag is set at once and the copy
      // can be rebuilt with no further setter calls.
      set$0 = (byte) 15;
    }
    @Override
    public RobocopyConfig.Builder shareName(String shareName) {
      this.shareName = shareName;
      return this;
    }
    @Override
    public RobocopyConfig.Builder password(char[] password) {
      this.password = password;
      return this;
    }
    /**
     * Package-private getter that RobocopyConfig.Builder.build reads once for its default
     * provider.
     */
    @Override
    @Nullable char[] password() {
      return password;
    }
    @Override
    public RobocopyConfig.Builder useCredentials(boolean useCredentials) {
      this.useCredentials = useCredentials;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public RobocopyConfig.Builder username(String username) {
      this.username = username;
      return this;
    }
    @Override
    public RobocopyConfig.Builder passwordProvider(PasswordProvider passwordProvider) {
      this.passwordProvider = passwordProvider;
      return this;
    }
    /**
     * Read by RobocopyConfig.Builder.build to decide whether to install the default provider.
     */
    @Override
    @Nullable PasswordProvider passwordProvider() {
      return passwordProvider;
    }
    @Override
    public RobocopyConfig.Builder powershellScriptPath(String powershellScriptPath) {
      this.powershellScriptPath = powershellScriptPath;
      return this;
    }
    @Override
    public RobocopyConfig.Builder requiresRobocopyLogging(RobocopyLog requiresRobocopyLogging) {
      // Rejects null at once, so the error points at the call that passed it rather than at build
      // time.
      if (requiresRobocopyLogging == null) {
        throw new NullPointerException("Null requiresRobocopyLogging");
      }
      this.requiresRobocopyLogging = requiresRobocopyLogging;
      return this;
    }
    @Override
    public RobocopyConfig.Builder retryCount(int retryCount) {
      this.retryCount = retryCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public RobocopyConfig.Builder retryWaitTime(int retryWaitTime) {
      this.retryWaitTime = retryWaitTime;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public RobocopyConfig.Builder multiThreadCount(int multiThreadCount) {
      this.multiThreadCount = multiThreadCount;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    RobocopyConfig autoBuild() {
      // Example: with only useCredentials and retryWaitTime set, set$0 is 5. (5 & 2) and (5 & 8)
      // are 0, so the message reads "Missing required properties: retryCount multiThreadCount".
      // RobocopyConfig.builder() presets all five properties, so this only fires for builders that
      // skip it.
      if (set$0 != (byte) 15 || requiresRobocopyLogging == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" useCredentials");
        }
        if (requiresRobocopyLogging == null) {
          missing.append(" requiresRobocopyLogging");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" retryCount");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" retryWaitTime");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" multiThreadCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Creates the final subclass, whose toString masks the password.
      return new AutoValue_RobocopyConfig(
          this.shareName,
          this.password,
          this.useCredentials,
          this.username,
          this.passwordProvider,
          this.powershellScriptPath,
          this.requiresRobocopyLogging,
          this.retryCount,
          this.retryWaitTime,
          this.multiThreadCount);
    }
  }

}

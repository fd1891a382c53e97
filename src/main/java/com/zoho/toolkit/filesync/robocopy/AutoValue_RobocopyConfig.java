/*
 * Final concrete RobocopyConfig that passes everything to $AutoValue_RobocopyConfig and changes
 * only toString, so its text form never contains password characters.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.zoho.toolkit.filesync.internal.PasswordProvider;

final class AutoValue_RobocopyConfig extends $AutoValue_RobocopyConfig {

  AutoValue_RobocopyConfig(
      String shareName,
      char[] password,
      boolean useCredentials,
      String username,
      PasswordProvider passwordProvider,
      String powershellScriptPath,
      RobocopyLog requiresRobocopyLogging,
      int retryCount,
      int retryWaitTime,
      int multiThreadCount) {
    super(
        shareName,
        password,
        useCredentials,
        username,
        passwordProvider,
        powershellScriptPath,
        requiresRobocopyLogging,
        retryCount,
        retryWaitTime,
        multiThreadCount);
  }

  @Override
  public final String toString() {
    // A non-null password prints as the fixed mask and a null one prints as null; the other
    // conditional expressions give the same value either way, so only the password differs from
    // the parent's text.
    return "RobocopyConfig{"
        + "shareName=" + (shareName() != null ? shareName() : null) + ", "
        + "password=" + ((password() != null) ? "██" : null) + ", "
        + "useCredentials=" + useCredentials() + ", "
        + "username=" + (username() != null ? username() : null) + ", "
        + "passwordProvider=" + (passwordProvider() != null ? passwordProvider() : null) + ", "
        + "powershellScriptPath=" + (powershellScriptPath() != null ? powershellScriptPath() : null) + ", "
        + "requiresRobocopyLogging=" + requiresRobocopyLogging() + ", "
        + "retryCount=" + retryCount() + ", "
        + "retryWaitTime=" + retryWaitTime() + ", "
        + "multiThreadCount=" + multiThreadCount()
        + "}";
  }
}

/*
 * Checks how Properties, property files and builders become FileSyncConfig, RsyncConfig and
 * RobocopyConfig values, and how bad settings are reported. Most checks give the config a
 * RecordingErrorHandler, which records each ConfigurationErrorCode instead of throwing, so every
 * problem found in one build() can be compared as an ordered list. With no handler set, or with
 * DefaultSyncErrorHandler, the same problems arrive as an IllegalArgumentException whose message
 * starts "Error Code: N." followed by the code's message. DefaultFileSynchronizer is run only far
 * enough to see which engine config it refuses on Linux.
 */
package com.zoho.toolkit.filesync;

import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.ERROR_HANDLER_CLASS_NOT_FOUND;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.IMPLEMENTATION_PROPERTY_NOT_SET;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.INVALID_USERNAME;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.MACHINE_NAME_NOT_SET;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.PEM_FILE_NOT_SET;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.SHARENAME_NOT_SET;
import static com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode.USER_CREDENTIALS_NOT_SET;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.internal.Config;
import com.zoho.toolkit.filesync.robocopy.RobocopyConfig;
import com.zoho.toolkit.filesync.robocopy.RobocopyLog;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    /**
     * Reads the arguments as key, value, key, value; an odd count makes the last key read past the
     * array and throw ArrayIndexOutOfBoundsException.
     */
    static Properties properties(String... keysAndValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }

    @Test
    void fileSyncConfigFromPropertiesLoadsTheNamedOrDefaultErrorHandler() {
        // With no errorhandler key the config falls back to a DefaultSyncErrorHandler, and
        // repl.logrequired "true" switches requiresLogging on.
        FileSyncConfig config = FileSyncConfig.from(properties("repl.machinename", "host1", "repl.log", "/tmp/sync.log",
                "repl.logrequired", "true"));
        assertEquals("host1", config.machineName());
        assertEquals("/tmp/sync.log", config.loggingFilePath());
        assertTrue(config.requiresLogging());
        assertInstanceOf(DefaultSyncErrorHandler.class, config.errorHandler());

        // The errorhandler value is a binary class name that gets instantiated; leaving out
        // repl.logrequired leaves requiresLogging false.
        config = FileSyncConfig.from(properties("repl.machinename", "host1", "errorhandler", RecordingErrorHandler.class.getName()));
        assertInstanceOf(RecordingErrorHandler.class, config.errorHandler());
        assertFalse(config.requiresLogging());

        // An unloadable handler class cannot be reported to a handler, so it is thrown directly as
        // an IllegalArgumentException carrying code 108.
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
                () -> FileSyncConfig.from(properties("repl.machinename", "host1", "errorhandler", "com.example.NoSuchHandler")));
        assertEquals("Error Code: 108. " + ERROR_HANDLER_CLASS_NOT_FOUND.getMessage(), unknown.getMessage());
    }

    /**
     * Builds a FileSyncConfig only for the validation that build() runs; because the recording
     * handler returns instead of throwing, every problem is collected. For example,
     * errorsOf(false, null, null) yields [MACHINE_NAME_NOT_SET].
     */
    static List<ConfigurationErrorCode> errorsOf(boolean sameMachine, String machineName, Config config) {
        RecordingErrorHandler handler = new RecordingErrorHandler();
        FileSyncConfig.builder().errorHandler(handler).isSameMachine(sameMachine).machineName(machineName).config(config).build();
        return handler.configurationErrors;
    }

    @Test
    void validationReportsEachBadSettingThroughTheHandler() {
        assertEquals(List.of(MACHINE_NAME_NOT_SET), errorsOf(false, null, null));
        // On the same machine, rsync credentials with neither PEM file nor username raise nothing,
        // so those checks apply only to remote runs.
        assertEquals(List.of(), errorsOf(true, null, RsyncConfig.builder().useCredentials(true).build()));
        // For a remote rsync run the missing PEM file is reported before the username, and a
        // double quote inside the username makes it invalid.
        assertEquals(List.of(PEM_FILE_NOT_SET, INVALID_USERNAME),
                errorsOf(false, "host1", RsyncConfig.builder().useCredentials(true).username("a\"b").build()));
        // Robocopy checks the share name before the credentials; useCredentials with nothing else
        // set gives USER_CREDENTIALS_NOT_SET.
        assertEquals(List.of(SHARENAME_NOT_SET, USER_CREDENTIALS_NOT_SET),
                errorsOf(false, "host1", RobocopyConfig.builder().useCredentials(true).build()));
        // Once a share name is set, only the quoted username is left to report.
        assertEquals(List.of(INVALID_USERNAME),
                errorsOf(false, "host1", RobocopyConfig.builder().shareName("s").useCredentials(true).username("a\"b").build()));

        // Without an explicit handler, build() throws on the first problem, here code 100.
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, () -> FileSyncConfig.builder().build());
        assertEquals("Error Code: 100. " + MACHINE_NAME_NOT_SET.getMessage(), thrown.getMessage());
    }

    @Test
    void syncOnLinuxRefusesAConfigThatIsNotRsync() {
        // A FileSyncConfig with no engine config: sync reports IMPLEMENTATION_PROPERTY_NOT_SET to
        // the handler and returns instead of running anything.
        RecordingErrorHandler handler = new RecordingErrorHandler();
        FileSyncConfig config = FileSyncConfig.builder().isSameMachine(true).errorHandler(handler).build();
        new DefaultFileSynchronizer().sync(SynchronizationBuilder.builder().fileSyncConfig(config).syncAction(SyncAction.PUSH).build());
        assertEquals(List.of(IMPLEMENTATION_PROPERTY_NOT_SET), handler.configurationErrors);

        // toBuilder keeps isSameMachine while the handler and engine are replaced; a
        // RobocopyConfig on Linux is refused with code 109.
        FileSyncConfig robocopy = config.toBuilder().errorHandler(new DefaultSyncErrorHandler()).config(RobocopyConfig.createWithDefaultParams()).build();
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, () -> new DefaultFileSynchronizer().sync(
                SynchronizationBuilder.builder().fileSyncConfig(robocopy).syncAction(SyncAction.PUSH).build()));
        assertTrue(thrown.getMessage().startsWith("Error Code: 109."));
    }

    @Test
    void rsyncConfigFromPropertiesFile(@TempDir Path temp) throws IOException {
        // Uppercase "TRUE" must still read as true for repl.usecredentials.
        Path file = RecordingErrorHandler.write(temp.resolve("rsync.properties"),
                "repl.usecredentials=TRUE\npem.filepath=/keys/id\nrepl.username=backup\n");
        RsyncConfig config = RsyncConfig.from(file.toString());
        // Comparing with assertEquals relies on RsyncConfig equality, so a file-loaded config must
        // equal one built with the same three settings.
        assertEquals(RsyncConfig.builder().useCredentials(true).pemFilePath("/keys/id").username("backup").build(), config);
        // An empty Properties must give exactly the default config.
        assertEquals(RsyncConfig.createWithDefaultParams(), RsyncConfig.from(new Properties()));
    }

    @Test
    void robocopyConfigFromPropertiesFile(@TempDir Path temp) throws IOException {
        // The password line holds a double quote to check escaping; the logging keys set both
        // flags at once.
        Path file = RecordingErrorHandler.write(temp.resolve("robocopy.properties"), "repl.sharename=data\n"
                + "repl.usecredentials=true\nrepl.username=admin\nrepl.password=pa\"ss\nretryCount=3\nretryWaitTime=5\n"
                + "multiThreadCount=8\nlogging.files=true\nlogging.dir=true\n");
        RobocopyConfig config = RobocopyConfig.from(file.toString());
        assertEquals("data", config.shareName());
        assertTrue(config.useCredentials());
        assertEquals("admin", config.username());
        assertEquals(List.of(3, 5, 8), List.of(config.retryCount(), config.retryWaitTime(), config.multiThreadCount()));
        // Both logging flags together select BOTH.
        assertEquals(RobocopyLog.BOTH, config.requiresRobocopyLogging());
        // password(null) returns the stored password with each double quote doubled, so pa"ss
        // comes back as pa""ss.
        assertArrayEquals("pa\"\"ss".toCharArray(), config.password(null));
        // A password set on the builder comes back unchanged when it has no quote.
        assertArrayEquals("new".toCharArray(), config.toBuilder().password("new".toCharArray()).build().password(null));

        // Each logging flag on its own selects its own level.
        assertEquals(RobocopyLog.FILES, RobocopyConfig.from(properties("logging.files", "true")).requiresRobocopyLogging());
        assertEquals(RobocopyLog.DIRECTORIES, RobocopyConfig.from(properties("logging.dir", "true")).requiresRobocopyLogging());
        RobocopyConfig defaults = RobocopyConfig.from(new Properties());
        // Defaults: no credentials, no logging, zero retries, zero wait and 32 threads.
        assertEquals(List.of(false, RobocopyLog.NO_LOGGING, 0, 0, 32), List.of(defaults.useCredentials(),
                defaults.requiresRobocopyLogging(), defaults.retryCount(), defaults.retryWaitTime(), defaults.multiThreadCount()));
        // An unset password comes back as an empty array, not null.
        assertArrayEquals(new char[0], defaults.password(null));
        // A provider's result is escaped the same way: x" becomes x"".
        assertArrayEquals("x\"\"".toCharArray(),
                RobocopyConfig.builder().passwordProvider(fileSyncConfig -> "x\"".toCharArray()).build().password(null));
    }
}

/*
 * Drives the robocopy path on Linux by reporting os.name as Windows for this class, so sync runs
 * the executables found under SystemRoot. It repeats the same-machine copy, mirror and filter
 * checks done for rsync, adds age and last-access filters and a robocopy log file, and checks exit
 * 16 for a missing source folder. Share tests push to and pull from SystemRoot/shares with
 * credentials and both kinds of password. RobocopyUtility's share encryption is then checked for a
 * first call, a repeat, a missing share and a quoted name.
 */
package com.zoho.toolkit.filesync;

import static com.zoho.toolkit.filesync.RecordingErrorHandler.filesUnder;
import static com.zoho.toolkit.filesync.RecordingErrorHandler.sourceTree;
import static com.zoho.toolkit.filesync.RecordingErrorHandler.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.commons.byteunits.BinaryByteUnit;
import com.zoho.toolkit.commons.file.NIOHandler;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SyncDirectory;
import com.zoho.toolkit.filesync.configurations.SyncFile;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;
import com.zoho.toolkit.filesync.robocopy.RobocopyConfig;
import com.zoho.toolkit.filesync.robocopy.RobocopyLog;
import com.zoho.toolkit.filesync.robocopy.RobocopyUtility;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Windows half, run from the built jar on the ROBOCOPY.exe and powershell.exe stand-ins that
 * SystemRoot points at (stubs/windows); a share \\HOST\SHARE is the folder SystemRoot/shares/SHARE.
 */
class WindowsSyncIT {
    /**
     * Resolved when the class loads, so SystemRoot must be set or Paths.get fails with a
     * NullPointerException.
     */
    static final Path SHARES = Paths.get(System.getenv("SystemRoot"), "shares");
    /**
     * Holds the real os.name so backToLinux can put it back.
     */
    static String linuxName;

    @TempDir
    Path temp;
    Path source;
    int runs;

    /**
     * Runs once before any test; os.name is a JVM-wide property, so any code reading it in this
     * JVM sees Windows 10 until backToLinux restores it.
     */
    @BeforeAll
    static void pretendWindows() throws Exception {
        // The JDK picks its Linux process launcher at the first process start, from os.name.
        new ProcessBuilder("true").start().waitFor();
        linuxName = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
    }

    @AfterAll
    static void backToLinux() {
        System.setProperty("os.name", linuxName);
    }

    @BeforeEach
    void writeSources() {
        source = sourceTree(temp.resolve("src"));
    }

    /**
     * Also sets loggingFilePath, so robocopy's log lands in temp/robocopy.log, which the first
     * test reads.
     */
    SynchronizationBuilder.Builder sameMachine(RobocopyConfig robocopyConfig, SyncErrorHandler handler, Path destination) {
        FileSyncConfig config = FileSyncConfig.builder().isSameMachine(true).errorHandler(handler).config(robocopyConfig)
                .loggingFilePath(temp.resolve("robocopy.log").toString()).build();
        return SynchronizationBuilder.builder().fileSyncConfig(config).syncAction(SyncAction.PUSH)
                .sourcePath(source.toString()).destinationPath(destination.toString());
    }

    @Test
    void copiesMirrorsAndAddsFilesOnTheSameMachine() throws IOException {
        Path destination = temp.resolve("dst");
        // Mirroring sub removes this file, and robocopy logs it as "*EXTRA File".
        write(destination.resolve("sub/stale.txt"), "stale");
        RecordingErrorHandler handler = new RecordingErrorHandler();
        // FILES logging lists file lines but not folder lines, which is why "New Dir" must be
        // absent.
        RobocopyConfig config = RobocopyConfig.builder().requiresRobocopyLogging(RobocopyLog.FILES).build();

        Result result = new DefaultFileSynchronizer().sync(sameMachine(config, handler, destination)
                .copyDir("docs").mirrorDir("sub").addFile("c.txt").addFile("more/m.txt").build());

        assertEquals(Set.of("docs/a.txt", "docs/notes.md", "docs/deep/b.log", "sub/b.txt", "c.txt", "more/m.txt"),
                filesUnder(destination));
        assertTrue(handler.syncErrors.isEmpty() && result.getDirResultMap().isEmpty() && result.getFileResultMap().isEmpty());
        String log = Files.readString(temp.resolve("robocopy.log"));
        // The log text is the failure message, so a failed check shows what robocopy wrote.
        assertTrue(log.contains("New File") && log.contains("*EXTRA File") && !log.contains("New Dir"), log);
    }

    /**
     * Same as the rsync helper: a fresh numbered destination, with files listed inside the copied
     * folder.
     */
    private Set<String> copied(SyncDirectory directory) {
        Path destination = temp.resolve("dst" + runs++);
        new DefaultFileSynchronizer().sync(sameMachine(RobocopyConfig.createWithDefaultParams(), new DefaultSyncErrorHandler(), destination)
                .copyDir(directory).build());
        return filesUnder(destination.resolve(directory.name()));
    }

    private Set<String> copied(SyncFile file) {
        Path destination = temp.resolve("dst" + runs++);
        new DefaultFileSynchronizer().sync(sameMachine(RobocopyConfig.createWithDefaultParams(), new DefaultSyncErrorHandler(), destination)
                .addFile(file).build());
        return filesUnder(destination);
    }

    /**
     * Gives notes.md modification and access times ten days back and the other two files the
     * current time, so a limit of 5 separates notes.md from the rest.
     */
    private Set<String> copiedWithNotesTenDaysOld(SyncDirectory.Builder directory) throws IOException {
        FileTime now = FileTime.from(Instant.now());
        FileTime old = FileTime.from(Instant.now().minus(10, ChronoUnit.DAYS));
        for (String name : List.of("a.txt", "notes.md", "deep/b.log")) {
            FileTime time = name.equals("notes.md") ? old : now;
            Files.setLastModifiedTime(source.resolve("docs").resolve(name), time);
            // Set separately because the last-access filters read the access time, which setting
            // the modification time does not change.
            Files.setAttribute(source.resolve("docs").resolve(name), "lastAccessTime", time);
        }
        return copied(directory.name("docs").build());
    }

    @Test
    void directoryAndFileFiltersReachRobocopy() throws IOException {
        assertEquals(Set.of("a.txt"), copied(SyncDirectory.builder().name("docs").inclusionPattern("*.txt").build()));
        // Unlike the rsync check, the inclusion here is "*.*", so deep/b.log survives and only the
        // exclusion removes notes.md.
        assertEquals(Set.of("a.txt", "deep/b.log"), copied(SyncDirectory.builder().name("docs").inclusionPattern("*.*").exclusionPattern("*.md").build()));
        assertEquals(Set.of("a.txt", "notes.md"), copied(SyncDirectory.builder().name("docs").exclusionPattern("*.log").build()));
        assertEquals(Set.of("notes.md"), copied(SyncDirectory.builder().name("docs").includeFileList("notes.md").build()));
        assertEquals(Set.of("notes.md", "deep/b.log"), copied(SyncDirectory.builder().name("docs").excludeFileList("a.txt").build()));
        assertEquals(Set.of("a.txt", "notes.md"), copied(SyncDirectory.builder().name("docs").excludeDirList("deep").build()));
        assertEquals(Set.of("a.txt", "deep/b.log"), copied(SyncDirectory.builder().name("docs").maxFileSize(1, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of("notes.md"), copied(SyncDirectory.builder().name("docs").minFileSize(1024).build()));

        // maxAge(5) and maxLastAccessDate(5) drop the ten-day-old notes.md, while the matching
        // minimums keep only that file.
        assertEquals(Set.of("a.txt", "deep/b.log"), copiedWithNotesTenDaysOld(SyncDirectory.builder().maxAge(5)));
        assertEquals(Set.of("notes.md"), copiedWithNotesTenDaysOld(SyncDirectory.builder().minAge(5)));
        assertEquals(Set.of("a.txt", "deep/b.log"), copiedWithNotesTenDaysOld(SyncDirectory.builder().maxLastAccessDate(5)));
        assertEquals(Set.of("notes.md"), copiedWithNotesTenDaysOld(SyncDirectory.builder().minLastAccessDate(5)));

        // The builder is reused here as in the rsync test, so the same three size checks give the
        // same results.
        SyncFile.Builder notes = SyncFile.builder().name("docs/notes.md");
        assertEquals(Set.of(), copied(notes.maxFileSize(1, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of("docs/notes.md"), copied(notes.maxFileSize(0).minFileSize(2, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of(), copied(notes.minFileSize(3, BinaryByteUnit.KIBIBYTES).build()));
    }

    @Test
    void missingSourceFolderIsReportedToTheHandlerAndInTheResult() {
        RecordingErrorHandler handler = new RecordingErrorHandler();

        Result result = new DefaultFileSynchronizer().sync(sameMachine(RobocopyConfig.createWithDefaultParams(), handler, temp.resolve("dst"))
                .copyDir("missing").mirrorDir("docs").build());

        // Robocopy returns 16 for a missing source folder; the mirrored docs succeeds, so the map
        // has one entry.
        assertEquals(16, result.getDirResultMap().get(SyncDirectory.of("missing")).getExitValue());
        assertEquals(1, result.getDirResultMap().size());
        assertEquals(List.of("SYNC_FATAL_ERROR 16"), handler.syncErrors);
    }

    /**
     * An empty, unencrypted share of that name.
     */
    static Path newShare(String name) throws IOException {
        Path share = SHARES.resolve(name);
        if (Files.exists(share)) {
            new NIOHandler().delete(share);
        }
        Files.deleteIfExists(SHARES.resolve(name + ".encrypted"));
        return Files.createDirectories(share);
    }

    /**
     * Targets machine fileserver; the share name is the folder's name, and credentials are on with
     * user sync, while the password comes from the builder the caller passes.
     */
    SynchronizationBuilder.Builder share(Path share, RobocopyConfig.Builder robocopyConfig, SyncAction action, Path from, Path to) {
        FileSyncConfig config = FileSyncConfig.builder().machineName("fileserver")
                .config(robocopyConfig.shareName(share.getFileName().toString()).useCredentials(true).username("sync").build()).build();
        return SynchronizationBuilder.builder().fileSyncConfig(config).syncAction(action).sourcePath(from.toString()).destinationPath(to.toString());
    }

    @Test
    void pushesToAndPullsFromAShareWithCredentials() throws IOException {
        Path share = newShare("data");
        Path back = temp.resolve("back");

        // The destination "in" is relative, so files land under share/in; this password contains a
        // double quote.
        new DefaultFileSynchronizer().sync(share(share, RobocopyConfig.builder().password("p\"w".toCharArray()), SyncAction.PUSH, source, Paths.get("in"))
                .copyDir("docs").addFile("more/m.txt").build());
        // The pull reads from the share-relative "in", and this password comes from a provider.
        new DefaultFileSynchronizer().sync(share(share, RobocopyConfig.builder().passwordProvider(config -> "pw".toCharArray()), SyncAction.PULL, Paths.get("in"), back)
                .mirrorDir("docs").build());

        assertEquals(Set.of("in/docs/a.txt", "in/docs/notes.md", "in/docs/deep/b.log", "in/more/m.txt"), filesUnder(share));
        assertEquals(Set.of("docs/a.txt", "docs/notes.md", "docs/deep/b.log"), filesUnder(back));

        // A share that was never created: sync throws a RuntimeException wrapping a fatal
        // SyncException whose message carries the network-path error, and no share folder is
        // created.
        Path missing = SHARES.resolve("missing");
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> new DefaultFileSynchronizer().sync(
                share(missing, RobocopyConfig.builder(), SyncAction.PUSH, source, Paths.get("in")).copyDir("docs").build()));
        SyncException cause = (SyncException) thrown.getCause();
        assertEquals(SyncErrorCode.SYNC_FATAL_ERROR, cause.errorCode());
        assertTrue(cause.getMessage().contains("The network path was not found."), cause.getMessage());
        assertFalse(Files.exists(missing));
    }

    @Test
    void encryptsAShareOnce() throws IOException {
        // No engine config is set; the encryption calls take only this FileSyncConfig.
        FileSyncConfig config = FileSyncConfig.builder().isSameMachine(true).build();
        String name = newShare("secure").getFileName().toString();

        assertTrue(RobocopyUtility.isWinShareEncryptionSupported());
        // The first call encrypts and returns true; a second call on the same share returns false.
        assertTrue(RobocopyUtility.encryptWindowsShare(name, config));
        assertFalse(RobocopyUtility.encryptWindowsShare(name, config));

        // A missing share gives an IllegalArgumentException with code
        // ERROR_IN_SETTING_WINDOWS_SHARE_ENCRYPTION; a name containing an apostrophe fails with a
        // RuntimeException.
        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
                () -> RobocopyUtility.encryptWindowsShare("missing", config));
        assertTrue(missing.getMessage().startsWith("Error Code: " + ConfigurationErrorCode.ERROR_IN_SETTING_WINDOWS_SHARE_ENCRYPTION.getIntValue()));
        assertThrows(RuntimeException.class, () -> RobocopyUtility.encryptWindowsShare("it's", config));
    }
}

/*
 * Runs rsync on this machine (isSameMachine true) from the shared source tree into fresh temp
 * folders and checks which files arrive. It covers mixing copyDir, mirrorDir and addFile in one
 * builder, reuse through toBuilder, folder and file filters, how missing sources appear both in
 * Result and through the handler, and what DefaultSyncErrorHandler logs. Each filtered copy gets
 * its own numbered destination, so earlier runs never show up in later file lists.
 */
package com.zoho.toolkit.filesync;

import static com.zoho.toolkit.filesync.RecordingErrorHandler.filesUnder;
import static com.zoho.toolkit.filesync.RecordingErrorHandler.sourceTree;
import static com.zoho.toolkit.filesync.RecordingErrorHandler.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.commons.byteunits.BinaryByteUnit;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SyncDirectory;
import com.zoho.toolkit.filesync.configurations.SyncFile;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;
import com.zoho.toolkit.filesync.rsync.RsyncErrorCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RsyncSyncTest {
    @TempDir
    Path temp;
    /**
     * Rewritten before each test by writeSources.
     */
    Path source;
    /**
     * Counter for dst0, dst1 and so on; JUnit makes a new instance per test method, so it restarts
     * at zero in each test.
     */
    int runs;

    @BeforeEach
    void writeSources() {
        source = sourceTree(temp.resolve("src"));
    }

    /**
     * A PUSH from source to destination with rsync defaults; callers add folders and files, then
     * call build().
     */
    SynchronizationBuilder.Builder sameMachine(Path destination, SyncErrorHandler handler) {
        FileSyncConfig config = FileSyncConfig.builder().isSameMachine(true).errorHandler(handler)
                .config(RsyncConfig.createWithDefaultParams()).build();
        return SynchronizationBuilder.builder().fileSyncConfig(config).syncAction(SyncAction.PUSH)
                .sourcePath(source.toString()).destinationPath(destination.toString());
    }

    @Test
    void copiesMirrorsAndAddsFilesInOneCall() {
        Path destination = temp.resolve("dst");
        // This stale file sits under sub, which is mirrored, and is absent from the expected set,
        // so mirroring removes it.
        write(destination.resolve("sub/stale.txt"), "stale");
        RecordingErrorHandler handler = new RecordingErrorHandler();

        Result result = new DefaultFileSynchronizer().sync(sameMachine(destination, handler)
                .copyDir("docs").mirrorDir("sub").addFile("c.txt").addFile("more/m.txt").build());

        // more/other.txt is missing because addFile copies only the named file, keeping its
        // relative path.
        assertEquals(Set.of("docs/a.txt", "docs/notes.md", "docs/deep/b.log", "sub/b.txt", "c.txt", "more/m.txt"),
                filesUnder(destination));
        assertTrue(handler.syncErrors.isEmpty() && result.getDirResultMap().isEmpty() && result.getFileResultMap().isEmpty());

        // toBuilder on an already built SynchronizationBuilder keeps docs and lets c.txt be added.
        SynchronizationBuilder docs = sameMachine(temp.resolve("again"), handler).copyDir("docs").build();
        new DefaultFileSynchronizer().sync(docs.toBuilder().addFile("c.txt").build());
        assertEquals(Set.of("docs/a.txt", "docs/notes.md", "docs/deep/b.log", "c.txt"), filesUnder(temp.resolve("again")));

        // Credentials without a key file are only warned of; the copy still runs.
        FileSyncConfig keyless = docs.fileSyncConfig().toBuilder().config(RsyncConfig.builder().useCredentials(true).build()).build();
        // fileSyncConfig(keyless) replaces the config that sameMachine set; keyless derives from
        // docs, so it keeps the recording handler.
        new DefaultFileSynchronizer().sync(sameMachine(temp.resolve("keyless"), handler).fileSyncConfig(keyless).addFile("c.txt").build());
        assertEquals(Set.of("c.txt"), filesUnder(temp.resolve("keyless")));
    }

    /**
     * Lists files relative to destination/name, so results read as paths inside the copied folder.
     */
    private Set<String> copied(SyncDirectory directory) {
        Path destination = temp.resolve("dst" + runs++);
        new DefaultFileSynchronizer().sync(sameMachine(destination, new DefaultSyncErrorHandler()).copyDir(directory).build());
        return filesUnder(destination.resolve(directory.name()));
    }

    /**
     * Lists files from the destination root, so a copied file keeps its docs/ prefix.
     */
    private Set<String> copied(SyncFile file) {
        Path destination = temp.resolve("dst" + runs++);
        new DefaultFileSynchronizer().sync(sameMachine(destination, new DefaultSyncErrorHandler()).addFile(file).build());
        return filesUnder(destination);
    }

    @Test
    void directoryAndFileFiltersReachRsync() {
        // An inclusion pattern on its own keeps only matching files, even in subfolders, so
        // deep/b.log is left out.
        assertEquals(Set.of("a.txt"), copied(SyncDirectory.builder().name("docs").inclusionPattern("*.txt").build()));
        // Adding an exclusion changes that: files matching neither pattern, such as deep/b.log,
        // are copied too.
        assertEquals(Set.of("a.txt", "deep/b.log"), copied(SyncDirectory.builder().name("docs").inclusionPattern("*.txt").exclusionPattern("*.md").build()));
        assertEquals(Set.of("a.txt", "notes.md"), copied(SyncDirectory.builder().name("docs").exclusionPattern("*.log").build()));
        // An include list with names copies only those files; with no names (next check)
        // everything is copied.
        assertEquals(Set.of("notes.md"), copied(SyncDirectory.builder().name("docs").includeFileList("notes.md").build()));
        assertEquals(Set.of("a.txt", "notes.md", "deep/b.log"), copied(SyncDirectory.builder().name("docs").includeFileList().build()));
        assertEquals(Set.of("notes.md", "deep/b.log"), copied(SyncDirectory.builder().name("docs").excludeFileList("a.txt").build()));
        assertEquals(Set.of("a.txt", "notes.md"), copied(SyncDirectory.builder().name("docs").excludeDirList("deep").build()));
        // 1 KiB is 1024 bytes, so the 2048-byte notes.md fails the maximum and is the only file
        // that passes minFileSize(1024).
        assertEquals(Set.of("a.txt", "deep/b.log"), copied(SyncDirectory.builder().name("docs").maxFileSize(1, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of("notes.md"), copied(SyncDirectory.builder().name("docs").minFileSize(1024).build()));

        // The builder is reused, so settings carry over. Second check: maxFileSize(0) lifts the 1
        // KiB limit, and a 2 KiB (2048-byte) minimum still copies the 2048-byte file, so the bound
        // is inclusive. Third check: the minimum rises to 3 KiB (3072), and nothing is copied.
        SyncFile.Builder notes = SyncFile.builder().name("docs/notes.md");
        assertEquals(Set.of(), copied(notes.maxFileSize(1, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of("docs/notes.md"), copied(notes.maxFileSize(0).minFileSize(2, BinaryByteUnit.KIBIBYTES).build()));
        assertEquals(Set.of(), copied(notes.minFileSize(3, BinaryByteUnit.KIBIBYTES).build()));
    }

    @Test
    void missingFolderAndFileAreReportedToTheHandlerAndInTheResult() {
        RecordingErrorHandler handler = new RecordingErrorHandler();

        // A missing folder, an existing folder and a missing file in one run.
        Result result = new DefaultFileSynchronizer().sync(sameMachine(temp.resolve("dst"), handler)
                .copyDir("missing").mirrorDir("docs").addFile("gone/x.txt").build());

        // Only failed items appear in the result; the mirrored docs folder is absent.
        assertEquals(Set.of(SyncDirectory.of("missing")), result.getDirResultMap().keySet());
        // 23 is the exit value rsync returns when some files were not transferred.
        assertEquals(23, result.getDirResultMap().get(SyncDirectory.of("missing")).getExitValue());
        assertEquals(Set.of("gone/x.txt"), result.getFileResultMap().keySet());
        // One handler call per failed item, the folder and then the file, each SYNC_FATAL_ERROR
        // with exit 23.
        assertEquals(List.of("SYNC_FATAL_ERROR 23", "SYNC_FATAL_ERROR 23"), handler.syncErrors);
        // rsync reports the missing source folders on its standard error.
        Map<String, ErrorCode> missing = Map.of(source.resolve("missing").toString(), RsyncErrorCode.FILE_NOT_FOUND);
        assertEquals(missing, result.getDirResultMap().get(SyncDirectory.of("missing")).getFilesNotCopied());
        // For the missing file gone/x.txt, the path reported is its missing parent folder gone.
        assertEquals(List.of(missing, Map.of(source.resolve("gone").toString(), RsyncErrorCode.FILE_NOT_FOUND)), handler.filesNotCopied);
        // One failed item does not stop the others from being copied.
        assertTrue(Files.exists(temp.resolve("dst/docs/a.txt")));
    }

    @Test
    void defaultHandlerLogsTheSyncErrorAndReturns() {
        List<LogRecord> records = new ArrayList<>();
        // Collects every record published to the handler's logger so the call can be inspected.
        Handler capture = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Loggers are shared across the JVM, so the capture is removed in finally to keep it away
        // from other tests.
        Logger logger = Logger.getLogger(DefaultSyncErrorHandler.class.getName());
        logger.addHandler(capture);
        try {
            Result result = new DefaultFileSynchronizer().sync(sameMachine(temp.resolve("dst"), new DefaultSyncErrorHandler())
                    .copyDir("missing").build());
            assertFalse(result.getDirResultMap().isEmpty());
        } finally {
            logger.removeHandler(capture);
        }
        // Exactly one SEVERE record; its first three parameters are the exit value, "Error
        // occurred while copying dir" joined to the folder name with no space, and the error code.
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals(Arrays.asList(23, "Error occurred while copying dirmissing", SyncErrorCode.SYNC_FATAL_ERROR),
                Arrays.asList(records.get(0).getParameters()).subList(0, 3));
    }
}

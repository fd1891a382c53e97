/*
 * A SyncErrorHandler that appends each callback to a list so tests can assert what was reported
 * and in what order, plus static file helpers for building a source tree and listing what a sync
 * produced. The lists are never cleared, so a handler shared by several syncs accumulates the
 * reports of all of them.
 */
package com.zoho.toolkit.filesync;

import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Records what it is handed and never throws; also holds the file helpers the tests share.
 */
public class RecordingErrorHandler implements SyncErrorHandler {
    /**
     * One entry per sync error, as code then exit code, for example "SYNC_FATAL_ERROR 23".
     */
    final List<String> syncErrors = new ArrayList<>();
    /**
     * Filled in step with syncErrors, so the same index in both lists belongs to the same
     * callback.
     */
    final List<Map<String, ErrorCode>> filesNotCopied = new ArrayList<>();
    final List<ConfigurationErrorCode> configurationErrors = new ArrayList<>();
    /**
     * Keeps each exception so tests can read its errorCode(); returning here does not stop sync
     * from throwing afterwards.
     */
    final List<SyncException> errors = new ArrayList<>();

    @Override
    public void handleSyncError(int exitCode, String message, SyncErrorCode syncErrorCode, Map<String, ErrorCode> errorInfo) {
        syncErrors.add(syncErrorCode + " " + exitCode);
        filesNotCopied.add(errorInfo);
    }

    @Override
    public void handleConfigurationError(ConfigurationErrorCode configurationErrorCode) {
        configurationErrors.add(configurationErrorCode);
    }

    @Override
    public void handleError(SyncException syncException) {
        errors.add(syncException);
    }

    /**
     * Parent folders are created first so nested paths such as docs/deep/b.log work; an existing
     * file is overwritten, and IOException is wrapped so callers declare nothing.
     */
    static Path write(Path file, String content) {
        try {
            Files.createDirectories(file.getParent());
            return Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The folder the sync tests copy from.
     */
    static Path sourceTree(Path source) {
        write(source.resolve("docs/a.txt"), "a");
        // At 2048 bytes (2 KiB), notes.md is the only file over 1 KiB, which is what the
        // size-filter tests depend on.
        write(source.resolve("docs/notes.md"), "n".repeat(2048));
        write(source.resolve("docs/deep/b.log"), "b");
        write(source.resolve("sub/b.txt"), "b");
        write(source.resolve("c.txt"), "c");
        // other.txt is never requested, so its absence shows addFile copies only the named file.
        write(source.resolve("more/m.txt"), "m");
        write(source.resolve("more/other.txt"), "o");
        return source;
    }

    /**
     * The regular files under a folder, as paths relative to it; empty when it is missing.
     */
    static Set<String> filesUnder(Path folder) {
        // A folder that was never created counts as empty, rather than letting Files.walk throw.
        if (!Files.isDirectory(folder)) {
            return Set.of();
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            // Relative paths use the platform separator, which is "/" on the Linux runs; the
            // TreeSet makes failure messages sorted, and Set equality still matches Set.of.
            return paths.filter(Files::isRegularFile).map(path -> folder.relativize(path).toString())
                    .collect(Collectors.toCollection(TreeSet::new));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Runs rsync over SSH to localhost, with isSameMachine left false, pushing a small tree into a
 * remote folder and pulling it back into a third folder. The round trip is done once with a PEM
 * file and username and once with default parameters. A login that cannot succeed must end the
 * sync with an exception even when the handler returns, with SYNC_FATAL_ERROR recorded or wrapped
 * as the cause.
 */
package com.zoho.toolkit.filesync;

import static com.zoho.toolkit.filesync.RecordingErrorHandler.filesUnder;
import static com.zoho.toolkit.filesync.RecordingErrorHandler.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs against the OpenSSH server on 127.0.0.1 that run-tests.sh starts: the current user logs in
 * with its own key, the user filesync only with the throwaway key passed as the PEM file.
 */
class RsyncRemoteTest {
    /**
     * Built from user.home when the class loads.
     */
    static final String PEM_FILE = Paths.get(System.getProperty("user.home"), ".ssh", "filesync_test_ed25519").toString();

    @TempDir
    Path temp;

    /**
     * A remote config must name the machine, or build() fails validation.
     */
    SynchronizationBuilder.Builder remote(RsyncConfig rsyncConfig, SyncAction action, Path from, Path to) {
        FileSyncConfig config = FileSyncConfig.builder().machineName("localhost").config(rsyncConfig).build();
        return SynchronizationBuilder.builder().fileSyncConfig(config).syncAction(action)
                .sourcePath(from.toString()).destinationPath(to.toString());
    }

    void pushAndPullBack(RsyncConfig rsyncConfig) throws IOException {
        // The other user must reach the folders the test makes.
        Files.setPosixFilePermissions(temp, PosixFilePermissions.fromString("rwxrwxrwx"));
        Path source = temp.resolve("src");
        write(source.resolve("docs/deep/a.txt"), "a");
        write(source.resolve("sub/b.txt"), "b");
        Path remoteFolder = temp.resolve("remote");
        Path back = temp.resolve("back");

        // copyDir keeps the folder name under the destination, so docs/deep/a.txt arrives at
        // remote/docs/deep/a.txt; the pull then mirrors docs back.
        Result pushed = new DefaultFileSynchronizer().sync(remote(rsyncConfig, SyncAction.PUSH, source, remoteFolder)
                .copyDir("docs").addFile("sub/b.txt").build());
        Result pulled = new DefaultFileSynchronizer().sync(remote(rsyncConfig, SyncAction.PULL, remoteFolder, back)
                .mirrorDir("docs").addFile("sub/b.txt").build());

        assertEquals(Set.of("docs/deep/a.txt", "sub/b.txt"), filesUnder(remoteFolder));
        assertEquals(Set.of("docs/deep/a.txt", "sub/b.txt"), filesUnder(back));
        // Only the push's folder failures and the pull's file failures are checked here.
        assertTrue(pushed.getDirResultMap().isEmpty() && pulled.getFileResultMap().isEmpty());
    }

    @Test
    void pushesAndPullsWithPemFileAndUsername() throws IOException {
        pushAndPullBack(RsyncConfig.builder().useCredentials(true).pemFilePath(PEM_FILE).username("filesync").build());
        // Files written over this login belong to the user filesync, which shows the username
        // reached the SSH login.
        assertEquals("filesync", Files.getOwner(temp.resolve("remote/docs/deep/a.txt")).getName());
    }

    @Test
    void pushesAndPullsWithTheUsersOwnKey() throws IOException {
        pushAndPullBack(RsyncConfig.createWithDefaultParams());
    }

    @Test
    void unreachableMachineIsAFatalErrorEvenWhenTheHandlerReturns() {
        RecordingErrorHandler handler = new RecordingErrorHandler();
        // A username with no key file, which the test expects the login to reject.
        FileSyncConfig config = FileSyncConfig.builder().machineName("localhost").errorHandler(handler)
                .config(RsyncConfig.builder().username("filesync").build()).build();

        // The recording handler returns normally, yet sync still throws; the error handed to it
        // first is fatal.
        assertThrows(RuntimeException.class, () -> new DefaultFileSynchronizer().sync(SynchronizationBuilder.builder()
                .fileSyncConfig(config).syncAction(SyncAction.PUSH).sourcePath(temp.toString())
                .destinationPath(temp.resolve("remote").toString()).copyDir("docs").build()));
        assertEquals(SyncErrorCode.SYNC_FATAL_ERROR, handler.errors.get(0).errorCode());

        // With the default handler, even a pull that names no folders or files throws, and the
        // SyncException is the cause.
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> new DefaultFileSynchronizer().sync(
                SynchronizationBuilder.builder().fileSyncConfig(config.toBuilder().errorHandler(new DefaultSyncErrorHandler()).build())
                        .syncAction(SyncAction.PULL).sourcePath("/").destinationPath(temp.toString()).build()));
        assertEquals(SyncErrorCode.SYNC_FATAL_ERROR, ((SyncException) thrown.getCause()).errorCode());
    }
}

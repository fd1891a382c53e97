/*
 * Copies or mirrors directories and single files between two locations by running an external tool
 * per entity: ROBOCOPY on Windows, and rsync over ssh elsewhere. The sync entry point picks the
 * platform path, which turns the builder's base paths into tool-specific source and destination
 * prefixes (a UNC share or a user@host: target when the other side is remote). It then walks the
 * copy directories, the mirror directories and the copy files in that order, one process each.
 * Each failed run is recorded in the returned Result and reported to the configured error handler.
 * The Windows path brackets the whole run with a network-drive connect and disconnect, and the
 * rsync path creates the destination directory before every transfer.
 */
package com.zoho.toolkit.filesync;

import com.zoho.toolkit.commons.OSUtil;
import com.zoho.toolkit.commons.internal.process.ContentHandlers;
import com.zoho.toolkit.commons.internal.process.Exec;
import com.zoho.toolkit.commons.internal.process.ProcessResult;
import com.zoho.toolkit.commons.internal.process.StreamHandlers;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SyncDirectory;
import com.zoho.toolkit.filesync.configurations.SyncEntities;
import com.zoho.toolkit.filesync.configurations.SyncFile;
import com.zoho.toolkit.filesync.configurations.SyncOperation;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.internal.FileSynchronizer;
import com.zoho.toolkit.filesync.robocopy.RobocopyConfig;
import com.zoho.toolkit.filesync.robocopy.RobocopyLog;
import com.zoho.toolkit.filesync.robocopy.RobocopyUtility;
import com.zoho.toolkit.filesync.robocopy.internal.RobocopyContentHandler;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;
import com.zoho.toolkit.filesync.rsync.RsyncUtility;
import com.zoho.toolkit.filesync.rsync.internal.RsyncContentHandler;

import java.io.File;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stateless apart from the shared logger, so one instance can serve any number of sync calls;
 * every call builds its own command lists and Result.
 */
public class DefaultFileSynchronizer implements FileSynchronizer {
    private static final Logger OUT = Logger.getLogger(DefaultFileSynchronizer.class.getName());


    /**
     * Chooses the tool from the operating system, not from the config type. A config of the wrong
     * type is only reported to the error handler here, and control still goes on to the platform
     * method, whose first step casts the config to that platform's type.
     */
    @Override
    public Result sync(SynchronizationBuilder synchronizationBuilder) {
        if (OSUtil.isWindows()) {
            if (!(synchronizationBuilder.fileSyncConfig().config() instanceof RobocopyConfig)) {
                synchronizationBuilder.fileSyncConfig().errorHandler().handleConfigurationError(ConfigurationErrorCode.IMPLEMENTATION_PROPERTY_NOT_SET);
            }
            return syncForWindows(synchronizationBuilder);
        } else {
            if (!(synchronizationBuilder.fileSyncConfig().config() instanceof RsyncConfig)) {
                synchronizationBuilder.fileSyncConfig().errorHandler().handleConfigurationError(ConfigurationErrorCode.IMPLEMENTATION_PROPERTY_NOT_SET);
            }
            return syncForLinux(synchronizationBuilder);
        }
    }

    /**
     * Builds base source and destination prefixes, then runs one ROBOCOPY process per directory or
     * file entity, reusing a builder that carries only the config and the action. A null entities
     * object yields an empty Result with no process run, although the drive connect and disconnect
     * still happen when credentials are used.
     */
    protected Result syncForWindows(SynchronizationBuilder synchronizationBuilder) {
        Result result = new Result();
        String source = "";
        String destination = "";
        RobocopyConfig robocopyConfig = (RobocopyConfig) synchronizationBuilder.fileSyncConfig().config();
        // Remote runs reach the other machine through its share, so whichever side is remote
        // becomes a UNC path and the local side stays a plain path; a null path collapses to an
        // empty string.
        if (!synchronizationBuilder.fileSyncConfig().isSameMachine()) {
            if (synchronizationBuilder.syncAction().equals(SyncAction.PUSH)) {
               source = synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + File.separator : "";
               // For example, machine host, share data and destination backup give
               // \\host\data\backup\ as the destination prefix; a null destination gives
               // \\host\data\.
               destination = "\\\\" + synchronizationBuilder.fileSyncConfig().machineName() + File.separator + robocopyConfig.shareName() + File.separator + (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + File.separator : "");
            } else {
                source = "\\\\" + synchronizationBuilder.fileSyncConfig().machineName() + File.separator + robocopyConfig.shareName() + File.separator + (synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + File.separator : "");
                destination = (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + File.separator : "");
            }
        } else {
            source = synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + File.separator : "";
            destination = (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + File.separator : "");
        }
        FileSyncConfig fileSyncConfig = synchronizationBuilder.fileSyncConfig();
        // The connect step happens before the try, so only work after a successful connect is
        // covered by the disconnect in the finally block.
        if (robocopyConfig.useCredentials()) {
            RobocopyUtility.connectToRemoteDrive(fileSyncConfig);
        }
        try {
            if (synchronizationBuilder.entities() != null) {
                SyncEntities syncEntities = synchronizationBuilder.entities();
                // This builder holds just the config and the action; each loop below replaces its
                // source and destination paths and leaves entities unset, so the per-entity calls
                // never see the entity lists.
                SynchronizationBuilder tempSynchronizationBuilder = SynchronizationBuilder.builder().fileSyncConfig(synchronizationBuilder.fileSyncConfig()).syncAction(synchronizationBuilder.syncAction()).build();
                if (syncEntities.getCopyDir() != null && !syncEntities.getCopyDir().isEmpty()) {
                    for (SyncDirectory syncDirectory : syncEntities.getCopyDir()) {
                        // Directory names are appended with no trailing separator, so source
                        // C:\src\ and directory logs give C:\src\logs as the ROBOCOPY source.
                        tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + syncDirectory.name()).destinationPath(destination + syncDirectory.name()).build();
                        // Passing COPY makes the command builder add /E, which copies
                        // subdirectories including empty ones.
                        SyncFailResult syncFailResult = robocopy(tempSynchronizationBuilder, syncDirectory, null, SyncOperation.COPY);
                        if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                            // Only failures reach the Result; a successful entity leaves no entry,
                            // so an empty Result means every run passed its failure check.
                            result.addDirResultMap(syncDirectory, syncFailResult);
                            fileSyncConfig.errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while copying dir" + syncDirectory.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                        }
                    }
                }
                if (syncEntities.getMirrorDir() != null && !syncEntities.getMirrorDir().isEmpty()) {
                    for (SyncDirectory syncDirectory : syncEntities.getMirrorDir()) {
                        tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + syncDirectory.name()).destinationPath(destination + syncDirectory.name()).build();
                        // MIRROR becomes /MIR, which also removes destination files that no longer
                        // exist at the source.
                        SyncFailResult syncFailResult = robocopy(tempSynchronizationBuilder, syncDirectory, null, SyncOperation.MIRROR);
                        if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                            result.addDirResultMap(syncDirectory, syncFailResult);
                            fileSyncConfig.errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while mirroring dir" + syncDirectory.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                        }
                    }
                }
                if (syncEntities.getCopyFile() != null && !syncEntities.getCopyFile().isEmpty()) {
                    for (SyncFile syncFile : synchronizationBuilder.entities().getCopyFile()) {
                        String filePath = syncFile.name();
                        String path = "";
                        String fileName;
                        // Splits the entity name at its last separator into a folder part and a
                        // bare file name, because ROBOCOPY takes a source folder, a destination
                        // folder and a file name. For example, sub\a.txt gives path sub\ and
                        // fileName a.txt; only the file name is trimmed.
                        if (filePath.contains(File.separator)) {
                            int indexValue = filePath.lastIndexOf(File.separator);
                            fileName = filePath.substring(indexValue+1).trim();
                            path = filePath.substring(0, indexValue+1);
                        } else {
                            fileName = filePath;
                        }
                        syncFile = syncFile.toBuilder().name(fileName).build();
                        // The folder part is added to both prefixes, so the file lands under the
                        // same relative folder at the destination.
                        tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + path).destinationPath(destination + path).build();
                        // A null operation is what switches the command builder into single-file
                        // mode.
                        SyncFailResult syncFailResult = robocopy(tempSynchronizationBuilder, null, syncFile, null);
                        if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                            // Failures are keyed by the full entity name, such as sub\a.txt, not
                            // by the trimmed file name.
                            result.addFileResultMap(filePath,syncFailResult);
                            fileSyncConfig.errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while copying file" + syncFile.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                        }
                    }
                }
            }
        } finally {
            // Runs even when a ROBOCOPY call throws, so a connected share is released on every
            // exit from the try.
            if (robocopyConfig.useCredentials()) {
                RobocopyUtility.disconnectFromNetworkDrive(synchronizationBuilder.fileSyncConfig());
            }
        }
        return result;
    }

    /**
     * Mirrors the Windows flow with rsync, except that the remote side becomes a user@host: or
     * host: prefix and that each rsync call first creates its destination directory. There is no
     * connect or disconnect step; ssh reachability is checked once before any path is built.
     */
    protected Result syncForLinux(SynchronizationBuilder synchronizationBuilder) {
        Result result = new Result();
        String source;
        String destination;
        RsyncConfig rsyncConfig = (RsyncConfig) synchronizationBuilder.fileSyncConfig().config();
        if (!synchronizationBuilder.fileSyncConfig().isSameMachine()) {
            RsyncUtility.checkSSHConnectivity(synchronizationBuilder.fileSyncConfig());
            String remoteMachine;
            // Without a user name, ssh falls back to its own default login for the host.
            if (rsyncConfig.username() != null) {
                remoteMachine = rsyncConfig.username() + "@" + synchronizationBuilder.fileSyncConfig().machineName();
            } else {
                remoteMachine = synchronizationBuilder.fileSyncConfig().machineName();
            }
            if (isPushOperation(synchronizationBuilder)) {
                // Remote runs add a separator only when the path lacks one, so /a and /a/ both
                // become /a/. The same-machine branch below always appends one.
                source = synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + (synchronizationBuilder.sourcePath().endsWith(File.separator) ? "" : File.separator) : "";
                // For a push with user u, machine m and destination /b, the destination prefix is
                // u@m:/b/.
                destination = remoteMachine + ":" + (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + (synchronizationBuilder.destinationPath().endsWith(File.separator) ? "" : File.separator) : "");
            } else {
                source = remoteMachine + ":" + (synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + (synchronizationBuilder.sourcePath().endsWith(File.separator) ? "" : File.separator) : "");
                destination = (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + (synchronizationBuilder.destinationPath().endsWith(File.separator) ? "" : File.separator) : "");
            }
        } else {
            source = synchronizationBuilder.sourcePath() != null ? synchronizationBuilder.sourcePath() + File.separator : "";
            destination = (synchronizationBuilder.destinationPath() != null ? synchronizationBuilder.destinationPath() + File.separator : "");
        }
        if (synchronizationBuilder.entities() != null) {
            SyncEntities syncEntities = synchronizationBuilder.entities();
            SynchronizationBuilder tempSynchronizationBuilder = SynchronizationBuilder.builder().fileSyncConfig(synchronizationBuilder.fileSyncConfig()).syncAction(synchronizationBuilder.syncAction()).build();
            if (syncEntities.getCopyDir() != null && !syncEntities.getCopyDir().isEmpty()) {
                for (SyncDirectory syncDirectory : syncEntities.getCopyDir()) {
                    // Only the source gets a trailing separator, and rsync reads that as copying
                    // the directory's contents. For example, /a/ and directory d give source /a/d/
                    // and destination u@m:/b/d, so files land in /b/d and not in /b/d/d.
                    tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + syncDirectory.name() + File.separator).destinationPath(destination + syncDirectory.name()).build();
                    SyncFailResult syncFailResult = rsync(tempSynchronizationBuilder, syncDirectory, null, SyncOperation.COPY);
                    if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                        result.addDirResultMap(syncDirectory, syncFailResult);
                        synchronizationBuilder.fileSyncConfig().errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while copying dir" + syncDirectory.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                    }
                }
            }
            if (syncEntities.getMirrorDir() != null && !syncEntities.getMirrorDir().isEmpty()) {
                for (SyncDirectory syncDirectory : syncEntities.getMirrorDir()) {
                    // The same trailing-separator rule as the copy loop applies; the difference is
                    // the --delete flag that MIRROR adds.
                    tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + syncDirectory.name() + File.separator).destinationPath(destination + syncDirectory.name()).build();
                    SyncFailResult syncFailResult = rsync(tempSynchronizationBuilder, syncDirectory, null, SyncOperation.MIRROR);
                    if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                        result.addDirResultMap(syncDirectory, syncFailResult);
                        synchronizationBuilder.fileSyncConfig().errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while mirroring dir" + syncDirectory.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                    }
                }
            }
            if (syncEntities.getCopyFile() != null && !syncEntities.getCopyFile().isEmpty()) {
                for (SyncFile syncFile : syncEntities.getCopyFile()) {
                    String filePath = syncFile.name();
                    String path = "";
                    String fileName;
                    if (filePath.contains(File.separator)) {
                        int indexValue = filePath.lastIndexOf(File.separator);
                        // Splits at the last separator as in the Windows path, so sub/x.txt gives
                        // path sub/ and fileName x.txt. The folder part moves into both prefixes
                        // and the bare name becomes the rsync include filter.
                        fileName = filePath.substring(indexValue+1).trim();
                        path = filePath.substring(0, indexValue+1);
                    } else {
                        fileName = filePath;
                    }
                    syncFile = syncFile.toBuilder().name(fileName).build();
                    tempSynchronizationBuilder = tempSynchronizationBuilder.toBuilder().sourcePath(source + path).destinationPath(destination + path).build();
                    // Passing a file and no operation yields an include-one-name,
                    // exclude-everything-else rsync run over that folder.
                    SyncFailResult syncFailResult = rsync(tempSynchronizationBuilder, null, syncFile,null);
                    if (syncFailResult.getSyncFailStatus().equals(SyncFailResult.SyncFailStatus.FAILURE)) {
                        result.addFileResultMap(filePath, syncFailResult);
                        synchronizationBuilder.fileSyncConfig().errorHandler().handleSyncError(syncFailResult.getExitValue(), "Error occurred while copying file" + syncFile.name(), SyncErrorCode.SYNC_FATAL_ERROR, syncFailResult.getFilesNotCopied());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the ROBOCOPY argument list as source folder, destination folder, then either a
     * directory mode flag or a file name, then filters, then retry, logging and thread options. It
     * runs the process and wraps its parse result and exit value into a SyncFailResult. Exactly
     * one of the directory and the file is expected to be set, and the operation is null exactly
     * when the file is the one set.
     */
    private SyncFailResult robocopy(SynchronizationBuilder synchronizationBuilder, SyncDirectory syncDirectory, SyncFile syncFile, SyncOperation syncOperation) {
        RobocopyConfig robocopyConfig = (RobocopyConfig) synchronizationBuilder.fileSyncConfig().config();
        List<String> commandList = new ArrayList<>();

        // Points at the executable under the system root's System32 folder.
        String robocopyPath = Paths.get(RobocopyUtility.SYSTEM_ROOT, "System32", "ROBOCOPY.exe").toString();

        commandList.add(robocopyPath);
        commandList.add(synchronizationBuilder.sourcePath());
        commandList.add(synchronizationBuilder.destinationPath());
        if (syncOperation != null) {
            if (syncOperation.equals(SyncOperation.COPY)) {
                commandList.add("/E");
            } else if (syncOperation.equals(SyncOperation.MIRROR)){
                commandList.add("/MIR");
            }
        } else {
            // In file mode the file name is ROBOCOPY's third positional argument, which limits the
            // copy to that name; size limits of zero are left out.
            commandList.add(syncFile.name());
            if (syncFile.minFileSize() != 0) {
                commandList.add("/MIN:" + syncFile.minFileSize());
            }
            if (syncFile.maxFileSize() != 0) {
                commandList.add("/MAX:" + syncFile.maxFileSize());
            }
        }


        // A directory's inclusion pattern goes in as a file filter, and its exclusion pattern goes
        // after /XF. Either pattern is added only when it is not null.
        if (syncDirectory != null) {
            if (syncDirectory.inclusionPattern() != null) {
                commandList.add(syncDirectory.inclusionPattern());
                if (syncDirectory.exclusionPattern() != null) {
                    commandList.add("/XF");
                    commandList.add(syncDirectory.exclusionPattern());
                }
            } else {
                if (syncDirectory.exclusionPattern() != null) {
                    commandList.add("/XF");
                    commandList.add(syncDirectory.exclusionPattern());
                }
            }
            // Listing files and then adding /XD with * excludes every subdirectory, so only the
            // listed files directly in the source folder are copied. Each name is wrapped in
            // literal double quotes.
            if (syncDirectory.includeFileList() != null && !syncDirectory.includeFileList().isEmpty()) {
                syncDirectory.includeFileList().forEach(file -> commandList.add("\"" + file + "\""));
                commandList.add("/XD");
                commandList.add("*");
            }
            if (syncDirectory.excludeDirList() != null && !syncDirectory.excludeDirList().isEmpty()) {
                commandList.add("/XD");
                syncDirectory.excludeDirList().forEach(dir -> commandList.add("\"" + dir + "\""));
            }
            if (syncDirectory.excludeFileList() != null && !syncDirectory.excludeFileList().isEmpty()) {
                commandList.add("/XF");
                syncDirectory.excludeFileList().forEach(excludeFile -> commandList.add("\"" + excludeFile + "\""));
            }
            // Zero stands for no limit, so a size bound of 0 can't be expressed; ROBOCOPY reads
            // /MIN and /MAX values in bytes.
            if (syncDirectory.minFileSize() != 0) {
                commandList.add("/MIN:" + syncDirectory.minFileSize());
            }
            if (syncDirectory.maxFileSize() != 0) {
                commandList.add("/MAX:" + syncDirectory.maxFileSize());
            }
            // Access-date and age bounds are written as eight digits, year then month then day,
            // which ROBOCOPY accepts as dates for these options.
            if (syncDirectory.minLastAccessDate() != null) {
                commandList.add("/MINLAD:" + syncDirectory.minLastAccessDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
            if (syncDirectory.maxLastAccessDate() != null) {
                commandList.add("/MAXLAD:" + syncDirectory.maxLastAccessDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
            if (syncDirectory.maxAge() != null) {
                commandList.add("/MAXAGE:" + syncDirectory.maxAge().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
            if (syncDirectory.minAge() != null) {
                commandList.add("/MINAGE:" + syncDirectory.minAge().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
        }
        // /v gives verbose output, and /w and /r set the wait in seconds between retries and the
        // retry count for failed copies.
        commandList.add("/v");
        commandList.add("/w:" + robocopyConfig.retryWaitTime());
        commandList.add("/r:" + robocopyConfig.retryCount());

        // /log+ appends to the log file, so repeated runs in one sync share one log file.
        if (synchronizationBuilder.fileSyncConfig().loggingFilePath() != null) {
            commandList.add("/log+:" + synchronizationBuilder.fileSyncConfig().loggingFilePath());
        }
        // NO_LOGGING drops both directory and file lines, FILES keeps file lines only, and
        // DIRECTORIES keeps directory lines only; any other value keeps both.
        if (robocopyConfig.requiresRobocopyLogging().equals(RobocopyLog.NO_LOGGING)) {
            commandList.add("/ndl");
            commandList.add("/nfl");
        } else if (robocopyConfig.requiresRobocopyLogging().equals(RobocopyLog.FILES)) {
            commandList.add("/ndl");
        } else if (robocopyConfig.requiresRobocopyLogging().equals(RobocopyLog.DIRECTORIES)) {
            commandList.add("/nfl");
        }
        commandList.add("/mt:" + robocopyConfig.multiThreadCount());
        // /tee keeps output on the console as well as in the log, which the stream handler needs
        // to parse it.
        commandList.add("/tee");

        OUT.log(Level.FINE, "Command to be executed ::: {0}", commandList);
        // The ROBOCOPY handler parses output when log parsing is required, and the log handler
        // echoes it at INFO or FINER, with WARNING passed as its other level. The combiner keeps
        // only the ROBOCOPY handler's result, so the process result is its map of files not
        // copied. The stream handler is given as a supplier, so each run gets fresh handlers.
        Exec<Map<String, ErrorCode>> exec = Exec.builder(commandList)
                .streamHandler(() -> StreamHandlers.builder()
                        .contentHandler(new RobocopyContentHandler(synchronizationBuilder.fileSyncConfig().requiresLogParsing())
                                .andThen(ContentHandlers.logContentHandler(OUT, synchronizationBuilder.fileSyncConfig().requiresLogging() ? Level.INFO : Level.FINER, Level.WARNING), (robocopyContentHandler, unused) -> robocopyContentHandler))
                        .build())
                .resultLogger(result -> OUT.log(Level.FINE, "Robocopy command executed. ExitValue: {0}.", result.exitValue()))
                .build();

        ProcessResult<Map<String, ErrorCode>> result;
        try {
            // Any failure to start or run the process becomes an unchecked exception, which ends
            // the sync loop at once. The Windows path still disconnects in its finally block.
            result = exec.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The exit value travels with the map so the caller can decide the failure status and
        // report the exit code.
        Map<String,ErrorCode> filesNotCopied = result.result();
        return new SyncFailResult.SyncResultBuilder().setFilesNotCopied(filesNotCopied).setExitValue(result.exitValue()).build();
    }

    /**
     * Builds an rsync argument list of fixed flags, then the ssh transport, then file or directory
     * filters, then the source and the destination last, as rsync expects. It makes the
     * destination directory first and then runs the process, returning the parsed map and exit
     * value like the ROBOCOPY method.
     */
    private SyncFailResult rsync(SynchronizationBuilder synchronizationBuilder, SyncDirectory syncDirectory, SyncFile syncFile, SyncOperation syncOperation) {
        RsyncConfig rsyncConfig = (RsyncConfig) synchronizationBuilder.fileSyncConfig().config();

        List<String> commandList = new ArrayList<>();
        commandList.add("rsync");
        // Archive mode plus -s (protect arguments), -H (hard links), -A and -X (ACLs and extended
        // attributes), -x (stay on one file system) and -v. --numeric-ids keeps owner ids as
        // numbers and does not map them by name.
        commandList.add("-asHAXxv");
        commandList.add("--numeric-ids");
        commandList.add("--progress");

        // Only MIRROR adds --delete; COPY and file runs never remove destination files.
        if (syncOperation != null && syncOperation.equals(SyncOperation.MIRROR)) {
            commandList.add("--delete");
        }
        commandList.add("-v");

        if (synchronizationBuilder.fileSyncConfig().loggingFilePath() != null) {
            commandList.add("--log-file=" + synchronizationBuilder.fileSyncConfig().loggingFilePath());
        }

        // rsync splits the -e value into an ssh command line itself, so the key path is wrapped in
        // double quotes to keep any spaces. -T turns off the pseudo-terminal, Compression=no turns
        // off ssh compression, and -x turns off X11 forwarding.
        commandList.add("-e");
        try {
            if (rsyncConfig.useCredentials()) {
                // When credentials are on but no key path is set, the exception is caught just
                // below: a warning is logged and the run goes on with plain ssh and no key.
                if (rsyncConfig.pemFilePath() == null) {
                    throw new SyncException("PEM File does not exist");
                }
                commandList.add("ssh -i \""+ Paths.get(rsyncConfig.pemFilePath()) + "\" -T -o Compression=no -x");
            } else {
                commandList.add("ssh -T -o Compression=no -x");
            }
        } catch (SyncException syncException) {
            OUT.log(Level.WARNING, syncException.getMessage());
            commandList.add("ssh -T -o Compression=no -x");
        }

        // rsync applies the first matching filter rule, so including the one name and then
        // excluding * leaves only that file from the source folder.
        if (syncFile != null ) {
            commandList.add("--include=" + syncFile.name());
            commandList.add("--exclude=*");
            if (syncFile.maxFileSize() != 0) {
                commandList.add("--max-size=" + syncFile.maxFileSize());
            }
            if (syncFile.minFileSize() != 0) {
                commandList.add("--min-size=" + syncFile.minFileSize());
            }
        }

        // Inclusion only, with no exclusion, adds --exclude=* so the pattern acts as a whitelist.
        // With both patterns set, files that match neither pattern still pass, since rsync
        // includes unmatched files.
        if (syncDirectory != null) {
            if (syncDirectory.inclusionPattern() != null && syncDirectory.exclusionPattern() != null) {
                commandList.add("--include=" + syncDirectory.inclusionPattern());
                commandList.add("--exclude=" + syncDirectory.exclusionPattern());
            } else if (syncDirectory.inclusionPattern() != null && syncDirectory.exclusionPattern() == null) {
                commandList.add("--include=" + syncDirectory.inclusionPattern());
                commandList.add("--exclude=*");
            } else if (syncDirectory.inclusionPattern() == null && syncDirectory.exclusionPattern() != null) {
                commandList.add("--exclude=" + syncDirectory.exclusionPattern());
            }
            // The trailing --exclude=* is added after the listed names and before the exclude
            // lists, so every later exclude matches only files that the catch-all has already
            // removed.
            if (syncDirectory.includeFileList() != null && !syncDirectory.includeFileList().isEmpty()) {
                syncDirectory.includeFileList().forEach(includeFile -> commandList.add("--include=" + includeFile));
                commandList.add("--exclude=*");
            }
            if (syncDirectory.excludeFileList() != null) {
                syncDirectory.excludeFileList().forEach(excludeFile -> commandList.add("--exclude=" + excludeFile));
            }
            if (syncDirectory.excludeDirList() != null) {
                syncDirectory.excludeDirList().forEach(excludeDir -> commandList.add("--exclude=" + excludeDir));
            }
            // Zero again means no bound; the number is passed to rsync as given, with no unit
            // suffix.
            if (syncDirectory.maxFileSize() != 0) {
                commandList.add("--max-size=" + syncDirectory.maxFileSize());
            }
            if (syncDirectory.minFileSize() != 0) {
                commandList.add("--min-size=" + syncDirectory.minFileSize());
            }

        }
        // Source and destination must be the last two arguments for rsync to read them as paths
        // and not as options.
        commandList.add(synchronizationBuilder.sourcePath());
        commandList.add(synchronizationBuilder.destinationPath());

        OUT.log(Level.FINE, "Command to be executed ::: {0}.", commandList);
        // Runs before rsync on every call, so each directory's destination, or each file's
        // destination folder, exists even when rsync would not create its parents.
        createLinuxDir(synchronizationBuilder);
        // As on Windows, the combiner returns the rsync handler so its map of files not copied
        // becomes the process result, and the log handler only echoes output.
        Exec<Map<String, ErrorCode>> exec = Exec.builder(commandList)
                    .streamHandler(() -> StreamHandlers.builder().contentHandler(new RsyncContentHandler(synchronizationBuilder.fileSyncConfig().requiresLogParsing())
                            .andThen(ContentHandlers.logContentHandler(OUT, synchronizationBuilder.fileSyncConfig().requiresLogging() ? Level.INFO : Level.FINER, Level.WARNING),
                                    (rsyncContentHandler, unused) -> rsyncContentHandler))
                            .build())
                    .resultLogger(result -> OUT.log(Level.FINE, "Rsync command executed. ExitValue: {0}.", result.exitValue()))
                    .build();

        ProcessResult<Map<String, ErrorCode>> result;

        try {
            result = exec.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The exit value goes back with the map; the failure status is derived from these two by
        // the result builder.
        Map<String, ErrorCode> filesNotCopied = result.result();
        return new SyncFailResult.SyncResultBuilder().setFilesNotCopied(filesNotCopied).setExitValue(result.exitValue()).build();
    }

    // Creates the destination directory, over ssh when pushing to a remote machine.
    private void createLinuxDir(SynchronizationBuilder synchronizationBuilder) {
        List<String> createDirCommand = new ArrayList<>();
        // Local mkdir -p is used whenever the destination is on this machine: same-machine runs
        // and pulls, where the destination is a plain local path.
        if (!isPushOperation(synchronizationBuilder) || synchronizationBuilder.fileSyncConfig().isSameMachine()) {
            createDirCommand.add("mkdir");
            createDirCommand.add("-p");
            createDirCommand.add(synchronizationBuilder.destinationPath());
        } else {
            FileSyncConfig fileSyncConfig = synchronizationBuilder.fileSyncConfig();
            RsyncConfig rsyncConfig = (RsyncConfig) synchronizationBuilder.fileSyncConfig().config();
            // The ssh key option uses the same key path as the rsync transport, but here it is a
            // separate argument, not a quoted string.
            if (rsyncConfig.useCredentials()) {
                createDirCommand.add("ssh");
                createDirCommand.add("-i");
                createDirCommand.add(String.valueOf(Paths.get(rsyncConfig.pemFilePath())));
            } else {
                createDirCommand.add("ssh");
            }

            String remoteMachine;
            if (rsyncConfig.username() != null) {
                remoteMachine = rsyncConfig.username() + "@" + fileSyncConfig.machineName();
            } else {
                remoteMachine = fileSyncConfig.machineName();
            }
            // Removes the user@host: prefix that the push path added. For example, u@m:/b/d
            // becomes /b/d.
            String path = synchronizationBuilder.destinationPath().replace(remoteMachine+":", "");
            // Single quotes are dropped so the path can't end the quoting added below.
            path = path.replaceAll("'","");

            createDirCommand.add(remoteMachine);
            createDirCommand.add("mkdir");
            createDirCommand.add("-p");
            // Single quotes keep the remote shell from expanding the path; quotes were stripped above.
            createDirCommand.add("'"+path+"'");

        }
        // Only the result is logged, at FINER; the exit status of mkdir is not checked here.
        Exec<Void> exec = Exec.builder(createDirCommand)
                .resultLogger(result -> OUT.finer(result.toString()))
                .build();

        // A mkdir that can't be started or run becomes an unchecked exception, so the following
        // rsync is never run.
        try {
            exec.execute();
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred while executing mkdir command in Linux.", e);
        }

    }

    /**
     * Only PUSH counts as a push; any other action is treated as a pull, which puts the remote
     * side on the source.
     */
    private static boolean isPushOperation(SynchronizationBuilder synchronizationBuilder) {
        return synchronizationBuilder.syncAction().equals(SyncAction.PUSH);
    }




}

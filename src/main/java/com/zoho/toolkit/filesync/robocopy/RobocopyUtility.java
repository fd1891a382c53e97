/*
 * Drives PowerShell from Java to manage a Windows SMB share and to map or unmap it as a network
 * drive. Share checks and encryption go through executePowerShellCommand, which reports only the
 * exit value. Connecting and disconnecting first obtain MapToNetworkDrive.ps1, either from a
 * configured directory or by extracting it from this class's jar into a fresh temp directory. They
 * then call executeCommand, which feeds the credentials on the process input and treats any
 * leftover output as failure. A temp directory created for the script is deleted after each call,
 * so connect and disconnect each extract their own copy.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.zoho.toolkit.commons.OSUtil;
import com.zoho.toolkit.commons.file.FileHandler;
import com.zoho.toolkit.commons.file.NIOHandler;
import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.commons.internal.process.Exec;
import com.zoho.toolkit.commons.internal.process.ProcessResult;
import com.zoho.toolkit.commons.internal.process.StreamHandlers;
import com.zoho.toolkit.filesync.SyncErrorCode;
import com.zoho.toolkit.filesync.SyncException;
import com.zoho.toolkit.filesync.configurations.ConfigurationErrorCode;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.internal.SyncErrorHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility to handle Robocopy.
 */
public class RobocopyUtility{

    private static final Logger OUT = Logger.getLogger(RobocopyUtility.class.getName());
    private static final FileHandler FILE_HANDLER = new NIOHandler();
    /**
     * Read from the SystemRoot environment variable on Windows only; POWERSHELL_PATH is built
     * under it, so for example C:\Windows gives
     * C:\Windows\System32\WindowsPowerShell\v1.0\powershell.exe.
     */
    public static final String SYSTEM_ROOT = OSUtil.isWindows() ? System.getenv("SystemRoot") : "";
    private static final String POWERSHELL_PATH = Paths.get(SYSTEM_ROOT, "System32", "WindowsPowerShell", "v1.0", "powershell.exe").toString();

    /**
    * Checks whether the SMB share cmdlets can be run on this machine.
    */
    public static boolean isWinShareEncryptionSupported(){

        if(!OSUtil.isWindows()){
            return false;
        }

        List<String> isEncryptionSupported = new ArrayList<>();
        isEncryptionSupported.add(POWERSHELL_PATH);
        isEncryptionSupported.add("-Command");
        isEncryptionSupported.add("\"Get-SmbShare\"");
        // A zero exit from Get-SmbShare is taken to mean the cmdlet is available; a process that
        // cannot be run surfaces as a RuntimeException from executePowerShellCommand rather than
        // as false.
        if(executePowerShellCommand(isEncryptionSupported) != 0){
            return false;
        }
        return true;
    }

    /**
    * Enables encryption on the given share.
    * @param shareName server share name
    * @return true if encryption was enabled by this call, false otherwise
    */
    public static boolean encryptWindowsShare(String shareName,FileSyncConfig fileSyncConfig){

        // The share name is embedded in a single-quoted literal inside a double-quoted -Command
        // argument, so names containing either quote character are refused up front rather than
        // escaped.
        if(shareName.contains("\"") || shareName.contains("'")){
            throw new RuntimeException("Exception occurred due to invalid characters in sharename.");
        }
        SyncErrorHandler syncErrorHandler = fileSyncConfig.errorHandler();

        // Check if the share exists
        List<String> isShareExists = new ArrayList<>();
        isShareExists.add(POWERSHELL_PATH);
        isShareExists.add("-Command");
        isShareExists.add("\"Get-SmbShare -Name '" + shareName + "'\"");

        // A nonzero exit means the share lookup failed; the error is reported through the
        // configured handler, and the steps below still run if the handler returns.
        if(executePowerShellCommand(isShareExists) != 0){
            syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.ERROR_IN_SETTING_WINDOWS_SHARE_ENCRYPTION);
        }

        // To check encryption is already supported for that share
        List<String> isShareEncrypted = new ArrayList<>();
        isShareEncrypted.add(POWERSHELL_PATH);
        isShareEncrypted.add("-Command");
        isShareEncrypted.add("\"Get-SmbShare -Name '" + shareName + "' -EncryptData $true\"");

        // Exit zero here is treated as encryption already being on, so the method returns false
        // without changing the share.
        if(executePowerShellCommand(isShareEncrypted) == 0){
            return false;
        }

        // Enable encryption on the share
        List<String> encryptShare = new ArrayList<>();
        encryptShare.add(POWERSHELL_PATH);
        encryptShare.add("-Command");
        encryptShare.add("\"Set-SmbShare -Name '" + shareName + "' -EncryptData $true\"");
        // Passing -Confirm:$false keeps Set-SmbShare from waiting for interactive confirmation.
        encryptShare.add("-Confirm:$false");

        if(executePowerShellCommand(encryptShare) == 0){
            return true;
        }

        // A failed Set-SmbShare is reported through the handler, and false is returned if the
        // handler does not throw.
        syncErrorHandler.handleConfigurationError(ConfigurationErrorCode.ERROR_IN_SETTING_WINDOWS_SHARE_ENCRYPTION);
        return false;
    }


    /**
    * Connect to the Network Drive.
    */
    public static void connectToRemoteDrive(FileSyncConfig fileSyncConfig){

        // The cast assumes the config holds a RobocopyConfig; any other type throws
        // ClassCastException before the try block, so that failure is not routed to the error
        // handler.
        RobocopyConfig robocopyConfig = (RobocopyConfig) fileSyncConfig.config();
        File powershellScriptFile = null;
        try{
            powershellScriptFile = checkAndReturnPSFile(robocopyConfig);
            List<String> commandList = new ArrayList<>();
            commandList.add(POWERSHELL_PATH);
            commandList.add("-ExecutionPolicy");
            commandList.add("RemoteSigned");
            commandList.add("&");
            commandList.add("'" + escapeSingleQuotes(powershellScriptFile.getAbsolutePath()) + "'");
            commandList.add("connect");
            // Builds the UNC path as a single-quoted PowerShell argument, so for example machine
            // srv and share data give '\\srv\data'.
            commandList.add("'\\\\" + escapeSingleQuotes(fileSyncConfig.machineName()) + "\\" + escapeSingleQuotes(robocopyConfig.shareName()) + "'");
            executeCommand(commandList,"connect", fileSyncConfig);
            OUT.log(Level.FINE,"Connected to remote server");
        }
        catch(Exception exception){
            // Any failure, including script extraction, is reported as SYNC_FATAL_ERROR through
            // the error handler instead of being thrown, unlike in disconnectFromNetworkDrive.
            fileSyncConfig.errorHandler().handleError(new SyncException(SyncErrorCode.SYNC_FATAL_ERROR,exception.getMessage()));
            return;
        }
        finally{
            // Only a script extracted to a temp directory is removed; a script in the configured
            // directory is left in place for later calls.
            if(robocopyConfig.powershellScriptPath() == null && powershellScriptFile != null){
                cleanUpTempDir(powershellScriptFile);
            }
        }
    }

    /**
    * Disconnect from Network Drive.
    */
    public static void disconnectFromNetworkDrive(FileSyncConfig fileSyncConfig){

        RobocopyConfig robocopyConfig = (RobocopyConfig) fileSyncConfig.config();
        File powershellScriptFile = null;
        try{
            powershellScriptFile = checkAndReturnPSFile(robocopyConfig);
            List<String> commandList = new ArrayList<>();
            commandList.add(POWERSHELL_PATH);
            commandList.add("-ExecutionPolicy");
            commandList.add("RemoteSigned");
            commandList.add("&");
            commandList.add("'" + escapeSingleQuotes(powershellScriptFile.getAbsolutePath()) + "'");
            commandList.add("disconnect");
            commandList.add("'\\\\" + escapeSingleQuotes(fileSyncConfig.machineName()) + "\\" + escapeSingleQuotes(robocopyConfig.shareName()) + "'");
            executeCommand(commandList, "disconnect", fileSyncConfig);
            OUT.log(Level.FINE,"Disconnected from remote server.");
        }
        catch(Exception exception){
            // Disconnect failures are wrapped and thrown to the caller, and the finally block
            // still removes any temp script before the exception leaves the method.
            throw new RuntimeException("Exception occurred while disconnecting from remote server.",exception);
        }
        finally{
            if(robocopyConfig.powershellScriptPath() == null && powershellScriptFile != null){
                cleanUpTempDir(powershellScriptFile);
            }
        }
    }

    // Doubles single quotes so the value stays a literal inside a single-quoted PowerShell string.
    private static String escapeSingleQuotes(String value){
        // For example a'b becomes a''b; String.valueOf turns a null value into the text null
        // instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
    * To check whether PowerShell file is present and if not present create one
    * @param robocopyConfig config of robocopy
    */
    private static File checkAndReturnPSFile(RobocopyConfig robocopyConfig)throws IOException, URISyntaxException{

        File powershellScriptFile;
        // Without a configured directory, each call creates a new empty temp directory, so the
        // existence check below fails and the script is extracted every time.
        if(robocopyConfig.powershellScriptPath() == null){
            powershellScriptFile = Paths.get(Files.createTempDirectory("FileSyncTempDir").toString(), "MapToNetworkDrive.ps1").toFile();
        }
        else{
            powershellScriptFile = Paths.get(robocopyConfig.powershellScriptPath(), "MapToNetworkDrive.ps1").toFile();
        }
        if(!powershellScriptFile.exists()){
            // Resolves the location this class was loaded from; it must be a jar file for JarFile
            // to open it and read the script entry.
            String jarFilePath = new File(RobocopyUtility.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            String fileToExtract = "MapToNetworkDrive.ps1";

            try(JarFile jarFile = new JarFile(jarFilePath)){
                JarEntry entry = jarFile.getJarEntry(fileToExtract);
                if(entry == null){
                    throw new RuntimeException("MapToNetworkDrive.ps1 is not present inside the jar.");
                }

                try(InputStream inputStream = jarFile.getInputStream(entry)){
                    Files.copy(inputStream, powershellScriptFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            catch(IOException | RuntimeException exception){
                // The caller never gets the file, so a temp directory made above is removed here.
                if(robocopyConfig.powershellScriptPath() == null){
                    cleanUpTempDir(powershellScriptFile);
                }
                throw exception;
            }
        }
        return powershellScriptFile;
    }
    // Clean up the temporary directory.
    private static void cleanUpTempDir(File powershellScriptFile){
        try{
            // Deletes the script's parent directory, which is the temp directory created in
            // checkAndReturnPSFile; a failure is only logged at WARNING.
            FILE_HANDLER.delete(powershellScriptFile.getParentFile().toPath());
        }
        catch(Exception exception){
            OUT.log(Level.WARNING, "Unable to delete temporary directory [{0}].", powershellScriptFile.getParentFile().toPath());
        }
    }

    /**
    * ExecutePowerShell script to connect/disconnect to/from the network drive
    * @param commandList to execute the connect/disconnect operations.
    * @param operation Either connect or disconnect
    */
    private static void executeCommand(List<String> commandList, String operation, FileSyncConfig fileSyncConfig){

        OUT.log(Level.FINE, "Command to be executed ::: {0}.",commandList);
        RobocopyConfig robocopyConfig = (RobocopyConfig) fileSyncConfig.config();

        // The content handler gathers everything passed to onInputContent into a list and drops
        // onErrorContent, so only that stream is inspected for failure below.
        Exec<List<String>> exec = Exec.builder(commandList)
            .streamHandler( () -> StreamHandlers.<List<String>>builder()
                .contentHandler(new ContentHandler<List<String>>(){

                    List<String> list = new ArrayList<>();
                    @Override
                    public void onInputContent(String content){
                        list.add(content);
                    }

                    @Override
                    public void onErrorContent(String content){
                    }

                    @Override
                    public List<String> result(){
                        return list;
                    }
                })
                .outputContent(robocopyConfig.username() + "\n" + String.valueOf(robocopyConfig.password(fileSyncConfig)) + "\n")
                .build()
            )
            .resultLogger( processResult -> {
                // Logs the exit value at FINE for connect or disconnect; any other operation
                // string logs nothing.
                if(operation.equals("connect")){
                    OUT.log(Level.FINE, "Connecting to remote server. ExitValue: {0}.",processResult.exitValue());
                }
                else if(operation.equals("disconnect")){
                    OUT.log(Level.FINE, "Disconnecting from remote server. ExitValue: {0}.",processResult.exitValue());
                }
            }).build();

            ProcessResult<List<String>> result = null;
            try{
                // Execution failures are rethrown wrapped, so result is non-null past this block.
                result = exec.execute();
            }
            catch(Exception e){
                throw new RuntimeException(e);
            }

            List<String> resultList = result.result();

            // Only connect output is trimmed, and the size guard keeps subList from throwing when
            // fewer than two lines came back.
            if(operation.equals("connect") && resultList.size() >= 2){
                resultList.subList(0, 2).clear(); // Remove two times cuz need to remove username and password
            }

            // Example: remaining lines [Access is denied., At line:1 char:1] set isSuccess to
            // false and give the message Access is denied., since the loop stops at the first line
            // starting with At. If the first remaining line already starts with At, failure is
            // still reported, with an empty detail.
            StringBuffer resultMessage = new StringBuffer();
            boolean isSuccess = true;
            // Any remaining output line means the operation failed
            for(String s : resultList){
                isSuccess = false;
                if(s.startsWith("At")){
                    break;
                }
                resultMessage.append(s);
            }

            // Failures of both operations are reported through the error handler as
            // SYNC_FATAL_ERROR rather than thrown.
            if(!isSuccess){
                fileSyncConfig.errorHandler().handleError(new SyncException(
                    SyncErrorCode.SYNC_FATAL_ERROR, "Error in connecting to remote server. " + resultMessage
                ));
            }
    }

    /**
    * Runs the given command and returns its exit value.
    */
    private static int executePowerShellCommand(List<String> cmds){

        // No stream handler is set and the result type is Void, so the command's output is not
        // examined; only the exit value is returned, and the full result is logged at FINER.
        Exec<Void> exec = Exec.builder(cmds)
            .resultLogger(processResult -> {
                OUT.finer(processResult.toString());
            })
            .build();

        ProcessResult<Void> result = null;
        try{
            result = exec.execute();
        }
        catch(Exception e){
            throw new RuntimeException(e);
        }
        return result.exitValue();
    }

}

/*
 * Example: copies folders and files from one folder to another on this machine with rsync, and
 * prints what failed. A name ending in / is a folder to copy, any other name a file.
 *
 *   java --module-path target/filesync-1.0.0-SNAPSHOT.jar:stubs/commons/target/commons-stand-in-1.0.0-SNAPSHOT.jar \
 *       --add-modules zoho.toolkit.filesync example/SyncExample.java SOURCE DESTINATION NAME...
 */
import com.zoho.toolkit.filesync.DefaultFileSynchronizer;
import com.zoho.toolkit.filesync.Result;
import com.zoho.toolkit.filesync.SyncAction;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;
import com.zoho.toolkit.filesync.rsync.RsyncConfig;

public class SyncExample {
    public static void main(String[] args) {
        FileSyncConfig config = FileSyncConfig.builder().isSameMachine(true).config(RsyncConfig.createWithDefaultParams()).build();
        SynchronizationBuilder.Builder sync = SynchronizationBuilder.builder().fileSyncConfig(config)
                .syncAction(SyncAction.PUSH).sourcePath(args[0]).destinationPath(args[1]);
        for (int i = 2; i < args.length; i++) {
            if (args[i].endsWith("/")) {
                sync.copyDir(args[i].substring(0, args[i].length() - 1));
            } else {
                sync.addFile(args[i]);
            }
        }

        Result result = new DefaultFileSynchronizer().sync(sync.build());

        result.getDirResultMap().forEach((folder, failure) ->
                System.out.println("Failed folder: " + folder.name() + " (exit value " + failure.getExitValue() + ")"));
        result.getFileResultMap().forEach((file, failure) ->
                System.out.println("Failed file: " + file + " (exit value " + failure.getExitValue() + ")"));
        if (result.getDirResultMap().isEmpty() && result.getFileResultMap().isEmpty()) {
            System.out.println("Everything copied.");
        }
    }
}

/*
 * Checks that the remote machine can be reached over ssh by running a remote echo of a marker
 * string and looking for it in the captured standard output. A missing marker is reported to the
 * config's error handler as SYNC_FATAL_ERROR and then raised as a RuntimeException. Failures to
 * run the process are also wrapped in RuntimeException.
 */
package com.zoho.toolkit.filesync.rsync;

import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.commons.internal.process.Exec;
import com.zoho.toolkit.commons.internal.process.ProcessResult;
import com.zoho.toolkit.commons.internal.process.StreamHandlers;
import com.zoho.toolkit.filesync.SyncErrorCode;
import com.zoho.toolkit.filesync.SyncException;
import com.zoho.toolkit.filesync.configurations.FileSyncConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RsyncUtility {
	private static final Logger OUT = Logger.getLogger(RsyncUtility.class.getName());
	public static void checkSSHConnectivity(FileSyncConfig fileSyncConfig) {
		String connectivityCheckMessage = "filesync_connectivity_check_success";
		// The cast assumes the FileSyncConfig carries an RsyncConfig; any other Config type fails
		// here with ClassCastException.
		RsyncConfig rsyncConfig = (RsyncConfig) fileSyncConfig.config();
		List<String> commandList = new ArrayList<>();
		commandList.add("ssh");
		if (rsyncConfig.useCredentials()) {
			commandList.add("-i");
			commandList.add(rsyncConfig.pemFilePath());
		}
		// Option and value go in as one argument. BatchMode makes ssh fail instead of waiting at a
		// password prompt.
		commandList.add("-o BatchMode=yes");
		String remoteMachine;
		if (rsyncConfig.username() != null) {
			// With user "u" and machine "host", the target becomes "u@host".
			remoteMachine = rsyncConfig.username() + "@" + fileSyncConfig.machineName();
		}
		else {
			remoteMachine = fileSyncConfig.machineName();
		}
		commandList.add(remoteMachine);
		// The whole remote command is one argument and the 2>&1 runs in the remote shell. Local
		// stderr lines are dropped by onErrorContent.
		commandList.add("echo " + connectivityCheckMessage + " 2>&1");
		Exec<List<String>> exec = Exec.builder(commandList).streamHandler(() -> StreamHandlers.builder().contentHandler(new ContentHandler<List<String>>() {
			List<String> list = new ArrayList<>();

			@Override
			public void onInputContent(String content) {
				list.add(content);
			}

			@Override
			public void onErrorContent(String content) {

			}

			@Override
			public List<String> result() {
				return list;
			}
		}).build()
		).resultLogger(result -> {
			OUT.log(Level.FINER, result.toString());
		}).build();
		ProcessResult<List<String>> result = null;
		try {
			result = exec.execute();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Output lines are joined with spaces, so the marker is found on any line, and the joined
		// text goes into the error message.
		String output = String.join(" ", result.result()).trim();
		if (!output.contains(connectivityCheckMessage)) {
			fileSyncConfig.errorHandler().handleError(new SyncException(SyncErrorCode.SYNC_FATAL_ERROR,
					"Error in connecting to remote server. " + output));
			// The handler is called first, and the exception is thrown even if the handler returns
			// normally.
			throw new RuntimeException("Error in connecting to remote server.");
		}
	}
}

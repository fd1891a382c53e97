/*
 * Scans robocopy log lines for error entries. For each failed path it collects the ErrorCode
 * mapped from the numeric robocopy code. onInputContent is fed each output line. It sends
 * invalid-parameter lines to processInvalidParameter and code-bearing error lines to processLine,
 * and both fill the shared filesNotCopied map. result logs and returns that same map once output
 * ends, and only the first error seen for a given key is kept.
 */
package com.zoho.toolkit.filesync.robocopy.internal;

import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.robocopy.RobocopyErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

public class RobocopyContentHandler implements ContentHandler<Map<String, ErrorCode>> {
	private static final Logger OUT = Logger.getLogger(RobocopyContentHandler.class.getName());
	@Getter
	Map<String, ErrorCode> filesNotCopied = new HashMap<>();
	String errorString = "ERROR";
	/**
	 * When false, onInputContent ignores every line and result returns an empty map.
	 */
	boolean requiresLogParsing;
	
	public RobocopyContentHandler(boolean requiresLogParsing) {
		this.requiresLogParsing = requiresLogParsing;
	}
	
	public void onInputContent(String line) {
		if (!requiresLogParsing) {
			return;
		}
		// A line such as "ERROR : Invalid Parameter" still passes because of the space before the
		// colon. Lines with "ERROR:" written together are skipped.
		if (line.contains(errorString) && !line.contains("ERROR:")) {
			
			// Sample content
			// 2024/02/22 09:38:12 ERROR 32 (0x00000020) Accessing Source Directory E:\Sync\Client\files\robocopy\acc\Xml CodeStart.xml
			// The process cannot access the file because it is being used by another process.
			// 2024/02/22 11:29:41 ERROR : Invalid Parameter #4 : "/NP"
			// 2024/02/22 12:23:31 ERROR 3 (0x00000003) Accessing Source Directory F:\Projects\docs\sample.py
			// The system cannot find the path specified.
			
			List<String> lineList = Arrays.asList(line.split(" "));

			if (line.contains("Invalid Parameter")) {
				processInvalidParameter(lineList);
				return;
			}

			// Index 2 holds "ERROR" when the line starts with a date and a time, so the code sits
			// at index 3 as processLine expects.
			if (lineList.size() > 2 && lineList.get(2).equals(errorString)) {
				processLine(lineList);
				return;
			}
			// Applicable when the line has a different timestamp prefix.
			// Example: [2024/02/22-16:08:06.638] ERROR 32 (0x00000020) Accessing Source Directory E:\Sync\Client\files\robocopy\bcd\MetaSync sync 1 Build1.ipynb
			// [2024/02/22-16:08:06.638] The process cannot access the file because it is being used by another process.
			try {
				// Here the timestamp is a single bracketed token, so the error position is
				// searched for rather than assumed.
				int errorIndex = lineList.indexOf(errorString);
				if (lineList.get(errorIndex + 1).matches("\\d+") && lineList.get(errorIndex + 2).trim().startsWith("(") && lineList.get(errorIndex + 2).trim().endsWith(")")) {
					List<String> subList = new ArrayList<>(lineList.subList(errorIndex, lineList.size()));
					// Two placeholders go in front so the code lands at index 3, matching the
					// date-time layout: [ERROR, 32, (0x00000020), ...] becomes [dummyDate,
					// dummyTime, ERROR, 32, ...].
					subList.add(0, "dummyDate");
					subList.add(1, "dummyTime");
					processLine(subList);
				}
			} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
				// Reached when the tokens needed after ERROR are missing; the line is logged and
				// dropped and nothing is recorded.
				OUT.log(Level.SEVERE, "IndexOutOfBoundsException occurred while processing robocopy log. Line :: {0} . Message :: {1}", new Object[] {line, indexOutOfBoundsException.getMessage()});
			}
		}
	}
	
	@Override
	public void onErrorContent(String content) {
	}
	
	@Override
	public Map<String, ErrorCode> result() {
		if (!filesNotCopied.isEmpty()) {
			OUT.log(Level.WARNING, "Error occurred during synchronization.");
			filesNotCopied.entrySet().stream().forEach(entry -> {
				OUT.log(Level.WARNING, "File not copied: {0}, Exception occurred: {1}",
						new Object[] {entry.getKey(), entry.getValue()});
			});
		}
		// The live map is returned, so later onInputContent calls still change what the caller
		// holds.
		return filesNotCopied;
	}
	
	private void processLine(List<String> lineList) {
		
		int errorCode;
		try {
			// A non-numeric fourth token gives -1 before the lookup in RobocopyErrorCode.
			errorCode = Integer.parseInt(lineList.get(3));
		} catch (NumberFormatException numberFormatException) {
			errorCode = -1;
		}
		boolean dirNameFound = false;
		boolean multipleFilePathFound = false;
		StringBuilder dirName = new StringBuilder();
		// Everything from the first word with a drive prefix like "E:\" or a "\\" UNC prefix to
		// the end of the line is taken, so names with spaces such as "Xml CodeStart.xml" stay
		// whole. Empty tokens from runs of spaces are appended too, so those runs survive as runs
		// of spaces.
		for (String word : lineList) {
			if (word.contains(":\\") || word.contains("\\\\")) {
				if (dirNameFound) {
					multipleFilePathFound = true;
				}
				dirNameFound = true;
				dirName.append(word).append(" ");
			} else {
				if (dirNameFound) {
					dirName.append(word).append(" ");
				}
			}
		}
		// An empty builder means no path word was found, so the line records nothing.
		if (dirName.length() < 2) {
			return;
		}
		// With a second path in the text, only the first is kept. It ends at a gap of three or
		// more whitespace characters followed by text, or at the end of the string.
		if (multipleFilePathFound) {
			//(\\\\.*?|[a-zA-Z]:\\.*?)(?:\s{3,}\S|$)
			Pattern pattern = Pattern.compile("(\\\\\\\\.*?|[a-zA-Z]:\\\\.*?)(?:\\s{3,}\\S|$)");
			Matcher matcher = pattern.matcher(dirName);
			if (matcher.find()) {
				dirName = new StringBuilder(matcher.group(1).trim());
			}
		}
		filesNotCopied.putIfAbsent(dirName.toString().trim(), RobocopyErrorCode.getErrorCode(errorCode));
	}
	
	private void processInvalidParameter(List<String> lineList) {
		// For "... ERROR : Invalid Parameter #4 : "/NP"" the tail from index 6 is "#4 : "/NP"",
		// which is stored as "#4 : /NP" once the quotes are removed.
		if (lineList.size() < 7) {
			return;
		}
		lineList = lineList.subList(6, lineList.size());
		String dirName = String.join(" ", lineList);
		dirName = dirName.trim().replace("\"", "");
		filesNotCopied.putIfAbsent(dirName.trim(), RobocopyErrorCode.INVALID_PARAMETER);
	}
}

/*
 * Gathers robocopy's standard output lines and, when result() is called, turns the failure lines
 * into a map from the path that was not copied to its ErrorCode. Lines mentioning "ERROR" but not
 * "ERROR:" are checked: "Invalid Parameter" lines go to processInvalidParameter, and lines whose
 * third space-separated token is exactly ERROR go to processLine. Both helpers log a warning and
 * keep only the first code seen for each path. result() and getFilesNotCopied() return the same
 * map, and it is empty until result() has run.
 */
package com.zoho.toolkit.filesync.robocopy;

import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.filesync.internal.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * <p>Robocopy Content Handler is to parse the error files and error codes.</p>
 */
public class RobocopyContentHandler implements ContentHandler<Map<String, ErrorCode>> {

    private static final Logger OUT = Logger.getLogger(RobocopyContentHandler.class.getName());

    /**
     * Raw output lines, kept until result() parses them all at once.
     */
    List<String> output = new ArrayList<>();

    Map<String, ErrorCode> filesNotCopied = new HashMap<>();

    public void onInputContent(String content) {
        output.add(content);
    }

    /**
     * Error-stream content is discarded, so only standard output is ever parsed.
     */
    public void onErrorContent(String content) {
    }

    @Override
    public Map<String, ErrorCode> result() {

        for (String line : output) {
            //check for file copy error
            if (line.contains("ERROR") && !line.contains("ERROR:")) {

                //check for invalid parameter error
                if (line.contains("Invalid Parameter")) {
                    processInvalidParameter(line);
                    continue;
                }

                // Splitting on a single space turns repeated spaces into empty tokens, so index 2
                // is ERROR only when exactly two tokens come before it.
                String[] lineArr = line.split(" ");
                if (lineArr.length > 2 && lineArr[2].equals("ERROR")) {
                    processLine(line);
                }
            }
        }
        return filesNotCopied;
    }

    /**
     * <p> This method is to parse the error files and error codes,
     * log them and add them to a map. </p>
     *
     * @param line error line to be parsed
     */
    private void processLine(String line) {
        String[] lineArr = line.split(" ");
        int errorCode = -1;
        // The token after ERROR counts as the code only if it is all digits, so "a b ERROR 5 x"
        // gives 5; otherwise -1 is passed to both lookups.
        if (lineArr[3].matches("[0-9]+")) {
            errorCode = Integer.parseInt(lineArr[3]);
        }
        AtomicBoolean found = new AtomicBoolean(false);
        // The path starts at the first token holding a drive-style ":\" or a "\\" prefix, and
        // every later token is appended with a trailing space. The key therefore keeps that
        // trailing space and any text that follows the path.
        String dirName = Arrays.stream(lineArr).map(str -> {
            if (str.contains(":\\")) {
                found.set(true);
                return str + " ";
            }else if(str.contains("\\\\")){
                found.set(true);
                return str + " ";
            }
            return found.get() ? str + " " : "";
        }).collect(Collectors.joining());

        // Lines with no path token, or a path shorter than two characters, are ignored.
        if (dirName.trim().length() < 2) {
            return;
        }

        //error occurred during synchronization
        OUT.log(Level.WARNING, "Error occurred during synchronization.");
        OUT.log(Level.WARNING, "File not copied: {0}, Exception Occurred: {1}",
                new Object[]{dirName, RobocopyErrorCode.getErrorMsg(errorCode)});

        // Keeping the first entry means a later error on the same path does not replace the
        // earlier code.
        if (!filesNotCopied.containsKey(dirName)) {
            filesNotCopied.put(dirName, RobocopyErrorCode.getErrorCode(errorCode));
        }
    }

    /**
     * <p>This method is to parse the error line which contains invalid parameter
     * error.</p>
     *
     * @param line error line to be parsed
     */
    private void processInvalidParameter(String line) {
        // At least two " : " separators are needed; the text after the second one, with quotes
        // removed and trimmed, becomes the key, so the colons of a time or a drive stay whole.
        String[] arr = line.split(" : ");
        if (arr.length >= 3) {
            String dirName = arr[2].trim().replaceAll("\"", "");

            //error occurred during synchronization
            OUT.log(Level.WARNING, "Error occurred during synchronization.");
            OUT.log(Level.WARNING, "File not copied: {0}, Exception Occurred: {1}",
                    new Object[]{dirName, RobocopyErrorCode.INVALID_PARAMETER});

            if (!filesNotCopied.containsKey(dirName)) {
                filesNotCopied.put(dirName, RobocopyErrorCode.INVALID_PARAMETER);
            }
        }
    }

    /**
     * Holds results only after result() has been called.
     */
    public Map<String, ErrorCode> getFilesNotCopied() {
        return filesNotCopied;
    }
}

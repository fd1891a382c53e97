/*
 * Buffers rsync's standard output and, in result(), parses every line that contains both "rsync:"
 * and "failed:" into a map from the path that was not copied to its ErrorCode. processLine reads
 * the numeric code in parentheses at the end of the line and takes the double-quoted path as the
 * key. It logs a warning and keeps only the first code seen for each path. getFilesNotCopied()
 * returns the same map that result() fills.
 */
package com.zoho.toolkit.filesync.rsync;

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
 * <p>Rsync Content Handler is to parse the error file and error codes.</p>
 */
public class RsyncContentHandler implements ContentHandler<Map<String, ErrorCode>> {

    private static final Logger OUT = Logger.getLogger(RsyncContentHandler.class.getName());

    List<String> output = new ArrayList<>();
    Map<String, ErrorCode> filesNotCopied = new HashMap<>();

    public void onInputContent(String content) {
        output.add(content);
    }

    /**
     * Error-stream content is dropped, so only standard output lines are examined.
     */
    public void onErrorContent(String content) {
    }

    @Override
    public Map<String, ErrorCode> result() {

        for (String line : output) {
            if (line.contains("rsync:") && line.contains("failed:")) {
                processLine(line);
            }
        }

        return filesNotCopied;
    }

    public Map<String, ErrorCode> getFilesNotCopied() {
        return filesNotCopied;
    }

    /**
     * <p>This method is to parse the error line, log it and
     * add it to a map.</p>
     *
     * @param line error line to be parsed
     */
    private void processLine(String line) {
        //error occurred during synchronization
        OUT.log(Level.WARNING, "Error occurred during synchronization.");

        String[] lineArr = line.split(" ");

        // The last token loses its parentheses, so "(13)" becomes 13; any non-digit result leaves
        // -1.
        String errCode = lineArr[lineArr.length - 1].replaceAll("\\(", "").replaceAll("\\)", "");
        int errorCode = -1;
        if (errCode.matches("[0-9]+")) {
            errorCode = Integer.parseInt(errCode);
        }

        AtomicBoolean found = new AtomicBoolean(false);
        // A token that both opens and closes with a quote is kept as is. An opening quote starts
        // collecting, and tokens are added until one ends with a quote, so the tokens "my and
        // file.txt" rebuild "my file.txt". Every quoted segment on the line is joined into one
        // key.
        String dirName = Arrays.stream(lineArr).map(str -> {
            if (str.startsWith("\"") && str.endsWith("\"")) {
                return str;
            } else if (str.startsWith("\"")) {
                found.set(true);
                return str + " ";
            } else if (found.get()) {
                if (str.endsWith("\"")) {
                    found.set(false);
                    return str + " ";
                } else {
                    return str + " ";
                }
            }
            return "";
        }).collect(Collectors.joining());

        // Quotes are removed and the edges trimmed, so "my file.txt" becomes the key my file.txt.
        dirName = dirName.replaceAll("\"", "").trim();
        OUT.log(Level.WARNING, "File not copied: {0}, Exception Occurred: {1}",
                new Object[]{dirName, RsyncErrorCode.getErrorMsg(errorCode)});

        // The first code recorded for a path is kept, and repeats are ignored.
        if (!filesNotCopied.containsKey(dirName)) {
            filesNotCopied.put(dirName, RsyncErrorCode.getErrorCode(errorCode));
        }

    }
}

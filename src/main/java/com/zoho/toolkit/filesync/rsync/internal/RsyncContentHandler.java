/*
 * Builds a map from each path rsync reports as failed to its error code. Output lines arrive one
 * at a time through onInputContent, and result() is called afterwards. Parsing happens only when
 * the constructor flag is set. Error-stream lines, where rsync writes its failures, are parsed the
 * same way. The same map accumulates across all calls and is also exposed through its getter.
 */
package com.zoho.toolkit.filesync.rsync.internal;

import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.rsync.RsyncErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

public class RsyncContentHandler implements ContentHandler<Map<String, ErrorCode>> {

    private static final Logger OUT = Logger.getLogger(RsyncContentHandler.class.getName());

    /**
     * Captures the first double-quoted run of non-quote characters, which processLine treats as
     * the failed path.
     */
    private static final Pattern PATH_PATTERN = Pattern.compile("\"([^\"]+)\"");
    /**
     * Captures only a parenthesized number at the very end of the line, e.g. "... failed:
     * Permission denied (13)" yields 13.
     */
    private static final Pattern ERROR_CODE_PATTERN = Pattern.compile("\\((\\d+)\\)\\s*$");

    /**
     * Keyed by path; putIfAbsent means the first error code reported for a path is kept and later
     * ones are dropped.
     */
    @Getter
    Map<String, ErrorCode> filesNotCopied = new HashMap<>();

    boolean requiresLogParsing;

    /**
     * Parametrized constructor to set the requiresLogParsing flag.
     *
     * @param requiresLogParsing The flag that contains the decision to parse the
     *                           rsync output. If this flag is false then no
     *                           output line is parsed
     */
    public RsyncContentHandler(boolean requiresLogParsing) {
        this.requiresLogParsing = requiresLogParsing;
    }

    @Override
    public void onInputContent(String line) {
        // If no need of rsync logging we return from line
        if (!this.requiresLogParsing) {
            return;
        }

        // Only lines reporting a failed rsync operation are processed
        if (line.contains("rsync:") && line.contains("failed:")) {
            processLine(line);
        }
    }

    @Override
    public void onErrorContent(String error) {
        onInputContent(error);
    }

    @Override
    public Map<String, ErrorCode> result() {

        // An empty map is returned without any logging.
        if (!filesNotCopied.isEmpty()) {
            OUT.log(Level.WARNING, "Error occurred during synchronization.");
        } else {
            return filesNotCopied;
        }

        filesNotCopied.entrySet().stream()
                .forEach(entry -> OUT.log(Level.WARNING, "File not copied: {0}, Exception occurred: {1}", new Object[] {entry.getKey(), entry.getValue()}));

        return filesNotCopied;
    }

    /**
     * Method to process the rsync stdout.
     * <ol>
     * <li>A failed line is parsed for its error code and the failed path</li>
     * </ol>
     *
     * @param line One line of rsync stdio
     */
    private void processLine(String line) {

        // Stays -1 when the line has no trailing number, which getErrorCode maps to
        // MISCELLANEOUS_ERRORS.
        int errorCode = -1;

        Matcher errorMatcher = ERROR_CODE_PATTERN.matcher(line);

        if (errorMatcher.find()) {
            errorCode = Integer.parseInt(errorMatcher.group(1));
        }

        String dirName = "";

        Matcher pathMatcher = PATH_PATTERN.matcher(line);

        if (pathMatcher.find()) {
            // Extracted directory name
            dirName = pathMatcher.group(1).trim();
        }

        // A line without a quoted path is discarded even if it carries an error code.
        if (!dirName.isEmpty()) {
            this.filesNotCopied.putIfAbsent(dirName, RsyncErrorCode.getErrorCode(errorCode));
        }
    }
}

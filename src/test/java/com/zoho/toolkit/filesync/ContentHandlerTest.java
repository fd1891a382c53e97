/*
 * Feeds captured rsync and robocopy output through ContentHandler implementations one line at a
 * time and compares the maps from failed path to ErrorCode they build. The handlers in the
 * internal packages take a flag: with true they collect failures, with false the map stays empty
 * for the same input. The handlers in the rsync and robocopy packages themselves are run on the
 * same lines, and only the entries the test cares about are compared.
 */
package com.zoho.toolkit.filesync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.commons.internal.process.ContentHandler;
import com.zoho.toolkit.filesync.internal.ErrorCode;
import com.zoho.toolkit.filesync.robocopy.RobocopyErrorCode;
import com.zoho.toolkit.filesync.rsync.RsyncErrorCode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContentHandlerTest {

    /**
     * Handlers keep state between lines, so each parse needs a fresh handler; result() is read
     * only after the last line.
     */
    static Map<String, ErrorCode> parse(ContentHandler<Map<String, ErrorCode>> handler, List<String> lines) {
        lines.forEach(handler::onInputContent);
        return handler.result();
    }

    /**
     * /data/missing fails twice with different numbers, and the expected map keeps the first: (2)
     * gives FILE_NOT_FOUND, not the later (13). The connection line and the closing summary carry
     * no quoted path and add no entry.
     */
    static final List<String> RSYNC_OUTPUT = List.of(
            "sending incremental file list",
            "rsync: [sender] change_dir \"/data/missing\" failed: No such file or directory (2)",
            "rsync: [receiver] mkstemp \"/data/my file.txt\" failed: Permission denied (13)",
            "rsync: [sender] change_dir \"/data/missing\" failed: Permission denied (13)",
            "rsync: [sender] send_files \"/data/odd\" failed: Operation not permitted (1)",
            "rsync: connection unexpectedly closed failed: no path (107)",
            "rsync error: some files/attrs were not transferred (see previous errors) (code 23)");

    @Test
    void rsyncFailedLinesMapEachPathToItsFirstCode() {
        Map<String, ErrorCode> expected = Map.of("/data/missing", RsyncErrorCode.FILE_NOT_FOUND,
                "/data/my file.txt", RsyncErrorCode.ACCESS_DENIED, "/data/odd", RsyncErrorCode.MISCELLANEOUS_ERRORS);
        // With true, the three quoted paths are mapped; with false, nothing is collected.
        assertEquals(expected, parse(new com.zoho.toolkit.filesync.rsync.internal.RsyncContentHandler(true), RSYNC_OUTPUT));
        assertTrue(parse(new com.zoho.toolkit.filesync.rsync.internal.RsyncContentHandler(false), RSYNC_OUTPUT).isEmpty());

        // Only the three known paths are read from this handler's map, so any extra entries it
        // makes do not fail the test.
        Map<String, ErrorCode> older = parse(new com.zoho.toolkit.filesync.rsync.RsyncContentHandler(), RSYNC_OUTPUT);
        assertEquals(expected, Map.of("/data/missing", older.get("/data/missing"), "/data/my file.txt",
                older.get("/data/my file.txt"), "/data/odd", older.get("/data/odd")));
    }

    @Test
    void robocopyErrorLinesMapFailedPathsToTheirCodes() {
        // Covers both timestamp styles, an ERROR line whose reason is on the following line, an
        // invalid parameter, a Copying File line that names source and destination, a repeat of
        // that path, and two ERROR lines that name no path.
        List<String> output = List.of(
                "2024/02/22 09:38:12 ERROR 32 (0x00000020) Accessing Source Directory E:\\Sync\\acc\\Xml CodeStart.xml",
                "The process cannot access the file because it is being used by another process.",
                "2024/02/22 11:29:41 ERROR : Invalid Parameter #4 : \"/NP\"",
                "[2024/02/22-16:08:06.638] ERROR 3 (0x00000003) Accessing Source Directory E:\\Sync\\Meta sync 1.ipynb",
                "2024/02/22 12:00:00 ERROR 53 (0x00000035) Copying File C:\\src\\a.txt   \\\\srv\\share\\a.txt",
                "2024/02/22 12:00:01 ERROR 53 (0x00000035) Copying File C:\\src\\a.txt",
                "2024/02/22 12:00:02 ERROR: 5 skipped",
                "[2024/02/22-16:08:07.000] ERROR 5");
        // The parameter key loses its quotes ("#4 : /NP"), a copy line maps only its first path,
        // and neither "ERROR: 5 skipped" nor a bare "ERROR 5" adds an entry.
        Map<String, ErrorCode> expected = Map.of(
                "E:\\Sync\\acc\\Xml CodeStart.xml", RobocopyErrorCode.FILE_BEING_USED_BY_ANOTHER_PROCESS,
                "#4 : /NP", RobocopyErrorCode.INVALID_PARAMETER,
                "E:\\Sync\\Meta sync 1.ipynb", RobocopyErrorCode.PATH_NOT_FOUND,
                "C:\\src\\a.txt", RobocopyErrorCode.NETWORK_PATH_NOT_FOUND);
        assertEquals(expected, parse(new com.zoho.toolkit.filesync.robocopy.internal.RobocopyContentHandler(true), output));
        assertTrue(parse(new com.zoho.toolkit.filesync.robocopy.internal.RobocopyContentHandler(false), output).isEmpty());

        // Given only the first two lines, this handler keys the path with a trailing space.
        Map<String, ErrorCode> older = parse(new com.zoho.toolkit.filesync.robocopy.RobocopyContentHandler(), output.subList(0, 2));
        assertEquals(Map.of("E:\\Sync\\acc\\Xml CodeStart.xml ", RobocopyErrorCode.FILE_BEING_USED_BY_ANOTHER_PROCESS), older);
    }
}

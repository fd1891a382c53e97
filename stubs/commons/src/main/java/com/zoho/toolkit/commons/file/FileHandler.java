/*
 * Stand-in for the commons module: file operations the library needs.
 */
package com.zoho.toolkit.commons.file;

import java.io.IOException;
import java.nio.file.Path;

public interface FileHandler {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    void delete(Path path) throws IOException;
}

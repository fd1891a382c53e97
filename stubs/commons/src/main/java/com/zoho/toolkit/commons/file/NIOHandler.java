/*
 * Stand-in for the commons module: FileHandler on java.nio.
 */
package com.zoho.toolkit.commons.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NIOHandler implements FileHandler {

    @Override
    public void delete(Path path) throws IOException {
        List<Path> deepestFirst;
        try (Stream<Path> paths = Files.walk(path)) {
            deepestFirst = paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path each : deepestFirst) {
            Files.delete(each);
        }
    }
}

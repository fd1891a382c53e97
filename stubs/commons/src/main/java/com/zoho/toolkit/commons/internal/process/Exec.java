/*
 * Stand-in for the commons module: runs a command, feeds its standard input, hands its output to
 * a content handler and returns its exit value with the handler's result.
 */
package com.zoho.toolkit.commons.internal.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Exec<T> {

    private final List<String> command;
    private final Supplier<StreamHandlers<T>> streamHandler;
    private final Consumer<ProcessResult<T>> resultLogger;

    private Exec(List<String> command, Supplier<StreamHandlers<T>> streamHandler, Consumer<ProcessResult<T>> resultLogger) {
        this.command = command;
        this.streamHandler = streamHandler;
        this.resultLogger = resultLogger;
    }

    /**
     * Without a stream handler the result is null, so the type starts as Void.
     */
    public static Builder<Void> builder(List<String> command) {
        return new Builder<>(command, null, null);
    }

    public ProcessResult<T> execute() throws IOException, InterruptedException {
        StreamHandlers<T> streamHandlers = streamHandler != null ? streamHandler.get() : StreamHandlers.<T>builder().build();
        ContentHandler<T> contentHandler = streamHandlers.contentHandler();
        Process process = new ProcessBuilder(command).start();

        Thread errorReader = new Thread(() -> readLines(process.getErrorStream(),
                contentHandler != null ? contentHandler::onErrorContent : line -> { }));
        errorReader.start();
        try (OutputStream input = process.getOutputStream()) {
            if (streamHandlers.outputContent() != null) {
                input.write(streamHandlers.outputContent().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException processDoesNotReadInput) {
            // A process that exits without reading its input closes the pipe; that is not a failure.
        }
        readLines(process.getInputStream(), contentHandler != null ? contentHandler::onInputContent : line -> { });
        errorReader.join();

        ProcessResult<T> result = new ProcessResult<>(command, process.waitFor(),
                contentHandler != null ? contentHandler.result() : null);
        if (resultLogger != null) {
            resultLogger.accept(result);
        }
        return result;
    }

    private static void readLines(InputStream stream, Consumer<String> consumer) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                consumer.accept(line);
            }
        } catch (IOException streamClosed) {
            // The process ended; what was read has been handed on.
        }
    }

    public static final class Builder<T> {
        private final List<String> command;
        private final Supplier<StreamHandlers<T>> streamHandler;
        private final Consumer<ProcessResult<T>> resultLogger;

        private Builder(List<String> command, Supplier<StreamHandlers<T>> streamHandler, Consumer<ProcessResult<T>> resultLogger) {
            this.command = command;
            this.streamHandler = streamHandler;
            this.resultLogger = resultLogger;
        }

        /**
         * The stream handlers are made afresh for each run; their result type becomes the run's.
         */
        public <R> Builder<R> streamHandler(Supplier<StreamHandlers<R>> streamHandler) {
            return new Builder<>(command, streamHandler, null);
        }

        public Builder<T> resultLogger(Consumer<ProcessResult<T>> resultLogger) {
            return new Builder<>(command, streamHandler, resultLogger);
        }

        public Exec<T> build() {
            return new Exec<>(command, streamHandler, resultLogger);
        }
    }
}

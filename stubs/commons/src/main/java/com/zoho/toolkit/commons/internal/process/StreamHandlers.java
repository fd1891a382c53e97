/*
 * Stand-in for the commons module: what a process gets on its standard input and who reads its
 * output.
 */
package com.zoho.toolkit.commons.internal.process;

public final class StreamHandlers<T> {

    private final ContentHandler<T> contentHandler;
    private final String outputContent;

    private StreamHandlers(ContentHandler<T> contentHandler, String outputContent) {
        this.contentHandler = contentHandler;
        this.outputContent = outputContent;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>(null, null);
    }

    ContentHandler<T> contentHandler() {
        return contentHandler;
    }

    String outputContent() {
        return outputContent;
    }

    public static final class Builder<T> {
        private final ContentHandler<T> contentHandler;
        private final String outputContent;

        private Builder(ContentHandler<T> contentHandler, String outputContent) {
            this.contentHandler = contentHandler;
            this.outputContent = outputContent;
        }

        /**
         * The handler's result type becomes the type of what is built.
         */
        public <R> Builder<R> contentHandler(ContentHandler<R> contentHandler) {
            return new Builder<>(contentHandler, outputContent);
        }

        /**
         * Text written to the process's standard input, which is then closed.
         */
        public Builder<T> outputContent(String outputContent) {
            return new Builder<>(contentHandler, outputContent);
        }

        public StreamHandlers<T> build() {
            return new StreamHandlers<>(contentHandler, outputContent);
        }
    }
}

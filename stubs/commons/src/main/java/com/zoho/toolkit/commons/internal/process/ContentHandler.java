/*
 * Stand-in for the commons module: receives a process's output line by line and gives a result.
 */
package com.zoho.toolkit.commons.internal.process;

import java.util.function.BiFunction;

public interface ContentHandler<T> {

    /**
     * One line of the process's standard output.
     */
    void onInputContent(String content);

    /**
     * One line of the process's standard error.
     */
    void onErrorContent(String content);

    T result();

    /**
     * Hands every line to this handler and to the other one, and joins their results with the
     * combiner.
     */
    default <U, R> ContentHandler<R> andThen(ContentHandler<U> other, BiFunction<T, U, R> combiner) {
        ContentHandler<T> first = this;
        return new ContentHandler<R>() {
            @Override
            public void onInputContent(String content) {
                first.onInputContent(content);
                other.onInputContent(content);
            }

            @Override
            public void onErrorContent(String content) {
                first.onErrorContent(content);
                other.onErrorContent(content);
            }

            @Override
            public R result() {
                return combiner.apply(first.result(), other.result());
            }
        };
    }
}

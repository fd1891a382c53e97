/*
 * Stand-in for the commons module: the exit value of a finished process and its content
 * handler's result.
 */
package com.zoho.toolkit.commons.internal.process;

import java.util.List;

public final class ProcessResult<T> {

    private final List<String> command;
    private final int exitValue;
    private final T result;

    ProcessResult(List<String> command, int exitValue, T result) {
        this.command = command;
        this.exitValue = exitValue;
        this.result = result;
    }

    public int exitValue() {
        return exitValue;
    }

    public T result() {
        return result;
    }

    @Override
    public String toString() {
        return "ProcessResult{command=" + command + ", exitValue=" + exitValue + ", result=" + result + "}";
    }
}

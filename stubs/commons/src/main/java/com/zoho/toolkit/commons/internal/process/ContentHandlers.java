/*
 * Stand-in for the commons module: ready-made content handlers.
 */
package com.zoho.toolkit.commons.internal.process;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ContentHandlers {

    private ContentHandlers() {
    }

    /**
     * Logs standard output lines at one level and standard error lines at another; its result is
     * null.
     */
    public static ContentHandler<Void> logContentHandler(Logger logger, Level inputLevel, Level errorLevel) {
        return new ContentHandler<Void>() {
            @Override
            public void onInputContent(String content) {
                logger.log(inputLevel, content);
            }

            @Override
            public void onErrorContent(String content) {
                logger.log(errorLevel, content);
            }

            @Override
            public Void result() {
                return null;
            }
        };
    }
}

/*
 * Stand-in for the commons module: tells the operating system apart from the os.name property.
 */
package com.zoho.toolkit.commons;

import java.util.Locale;

public final class OSUtil {

    private OSUtil() {
    }

    /**
     * Reads os.name on every call, so a change of the property is seen at once.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }
}

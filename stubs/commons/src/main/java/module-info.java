/*
 * Stand-in for the commons module: only the packages and members that zoho.toolkit.filesync calls.
 */
module zoho.toolkit.commons {
    requires transitive java.logging;
    exports com.zoho.toolkit.commons;
    exports com.zoho.toolkit.commons.byteunits;
    exports com.zoho.toolkit.commons.file;
    exports com.zoho.toolkit.commons.internal;
    exports com.zoho.toolkit.commons.internal.process;
}

/**
 * Declares the sync module: exports its core, configurations, internal, robocopy and rsync
 * packages, while annotation modules are needed only at compile time.
 */
module zoho.toolkit.filesync {
    requires java.logging;
    requires static java.compiler;
    requires static lombok;
	requires static auto.value.annotations;
	requires static java.annotation;
	requires static org.jetbrains.annotations;
    requires zoho.toolkit.commons;
    exports com.zoho.toolkit.filesync;
    exports com.zoho.toolkit.filesync.configurations;
    exports com.zoho.toolkit.filesync.internal;
    exports com.zoho.toolkit.filesync.robocopy;
    exports com.zoho.toolkit.filesync.rsync;
}

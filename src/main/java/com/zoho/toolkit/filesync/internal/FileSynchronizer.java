/*
 * Single-method contract that runs the sync a SynchronizationBuilder describes and returns its
 * outcome as a Result.
 */
package com.zoho.toolkit.filesync.internal;

import com.zoho.toolkit.filesync.Result;
import com.zoho.toolkit.filesync.configurations.SynchronizationBuilder;

@FunctionalInterface
public interface FileSynchronizer {

    Result sync(SynchronizationBuilder synchronizationBuilderConfig);

}

/*
 * Immutable value describing a synchronization job: a FileSyncConfig, optional source and
 * destination paths, a SyncAction and optional SyncEntities. Its Builder gathers these, with
 * fileSyncConfig and syncAction required and non-null, and autoBuild checks those two before
 * creating the value. Package-private getters on the Builder let code in this package read what
 * has been set before building. equals, hashCode and toString cover all five fields, treating the
 * three optional ones as equal when both are null.
 */
package com.zoho.toolkit.filesync.configurations;

import com.zoho.toolkit.commons.internal.Nullable;
import com.zoho.toolkit.filesync.SyncAction;

final class AutoValue_SynchronizationBuilder extends SynchronizationBuilder {

  private final FileSyncConfig fileSyncConfig;

  private final @Nullable String sourcePath;

  private final @Nullable String destinationPath;

  private final SyncAction syncAction;

  private final @Nullable SyncEntities entities;

  private AutoValue_SynchronizationBuilder(
      FileSyncConfig fileSyncConfig,
      @Nullable String sourcePath,
      @Nullable String destinationPath,
      SyncAction syncAction,
      @Nullable SyncEntities entities) {
    this.fileSyncConfig = fileSyncConfig;
    this.sourcePath = sourcePath;
    this.destinationPath = destinationPath;
    this.syncAction = syncAction;
    this.entities = entities;
  }

  @Override
  public FileSyncConfig fileSyncConfig() {
    return fileSyncConfig;
  }

  @Override
  public @Nullable String sourcePath() {
    return sourcePath;
  }

  @Override
  public @Nullable String destinationPath() {
    return destinationPath;
  }

  @Override
  public SyncAction syncAction() {
    return syncAction;
  }

  @Override
  public @Nullable SyncEntities entities() {
    return entities;
  }

  @Override
  public String toString() {
    return "SynchronizationBuilder{"
         + "fileSyncConfig=" + fileSyncConfig + ", "
         + "sourcePath=" + sourcePath + ", "
         + "destinationPath=" + destinationPath + ", "
         + "syncAction=" + syncAction + ", "
         + "entities=" + entities
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SynchronizationBuilder) {
      SynchronizationBuilder that = (SynchronizationBuilder) o;
      // The three optional fields get null-aware comparisons; fileSyncConfig and syncAction need
      // none because autoBuild refuses to create a value without them.
      return this.fileSyncConfig.equals(that.fileSyncConfig())
          && (this.sourcePath == null ? that.sourcePath() == null : this.sourcePath.equals(that.sourcePath()))
          && (this.destinationPath == null ? that.destinationPath() == null : this.destinationPath.equals(that.destinationPath()))
          && this.syncAction.equals(that.syncAction())
          && (this.entities == null ? that.entities() == null : this.entities.equals(that.entities()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= fileSyncConfig.hashCode();
    h$ *= 1000003;
    // A null optional field contributes 0 before the next multiply, so values lacking a sourcePath
    // still hash consistently with equals.
    h$ ^= (sourcePath == null) ? 0 : sourcePath.hashCode();
    h$ *= 1000003;
    h$ ^= (destinationPath == null) ? 0 : destinationPath.hashCode();
    h$ *= 1000003;
    h$ ^= syncAction.hashCode();
    h$ *= 1000003;
    h$ ^= (entities == null) ? 0 : entities.hashCode();
    return h$;
  }

  @Override
  public SynchronizationBuilder.Builder toBuilder() {
    return new AutoValue_SynchronizationBuilder.Builder(this);
  }

  static final class Builder extends SynchronizationBuilder.Builder {
    private FileSyncConfig fileSyncConfig;
    private String sourcePath;
    private String destinationPath;
    private SyncAction syncAction;
    private SyncEntities entities;
    Builder() {
    }
    /**
     * Copies every field, nulls included, and the source's directories and files into this
     * builder's own set, which build() hands on as the entities.
     */
    Builder(SynchronizationBuilder source) {
      this.fileSyncConfig = source.fileSyncConfig();
      this.sourcePath = source.sourcePath();
      this.destinationPath = source.destinationPath();
      this.syncAction = source.syncAction();
      this.entities = source.entities();
      addEntities(source.entities());
    }
    @Override
    public SynchronizationBuilder.Builder fileSyncConfig(FileSyncConfig fileSyncConfig) {
      if (fileSyncConfig == null) {
        throw new NullPointerException("Null fileSyncConfig");
      }
      this.fileSyncConfig = fileSyncConfig;
      return this;
    }
    @Override
    FileSyncConfig fileSyncConfig() {
      if (fileSyncConfig == null) {
        throw new IllegalStateException("Property \"fileSyncConfig\" has not been set");
      }
      return fileSyncConfig;
    }
    @Override
    public SynchronizationBuilder.Builder sourcePath(String sourcePath) {
      this.sourcePath = sourcePath;
      return this;
    }
    @Override
    public SynchronizationBuilder.Builder destinationPath(String destinationPath) {
      this.destinationPath = destinationPath;
      return this;
    }
    @Override
    public SynchronizationBuilder.Builder syncAction(SyncAction syncAction) {
      if (syncAction == null) {
        throw new NullPointerException("Null syncAction");
      }
      this.syncAction = syncAction;
      return this;
    }
    @Override
    SyncAction syncAction() {
      if (syncAction == null) {
        throw new IllegalStateException("Property \"syncAction\" has not been set");
      }
      return syncAction;
    }
    @Override
    SynchronizationBuilder.Builder entities(@Nullable SyncEntities entities) {
      this.entities = entities;
      return this;
    }
    @Override
    @Nullable SyncEntities entities() {
      return entities;
    }
    @Override
    SynchronizationBuilder autoBuild() {
      // Only the two required fields are checked; the message names each one missing, e.g.
      // "Missing required properties: syncAction" when only syncAction was left unset.
      if (fileSyncConfig == null
          || syncAction == null) {
        StringBuilder missing = new StringBuilder();
        if (fileSyncConfig == null) {
          missing.append(" fileSyncConfig");
        }
        if (syncAction == null) {
          missing.append(" syncAction");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SynchronizationBuilder(
          this.fileSyncConfig,
          this.sourcePath,
          this.destinationPath,
          this.syncAction,
          this.entities);
    }
  }

}

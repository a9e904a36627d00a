/*
 * Holds one immutable set of launch settings read by AgentArgumentBuilder: port, nowait and
 * offline flags, config file, session id, inline profiler options and raw extra options. validate
 * enforces which combinations are allowed and must pass before the agent argument is built. A null
 * profiler-options value is replaced by ProfilerOptions.DEFAULT, so later calls never see null
 * there.
 */
package com.zendeno.buildtools;

import java.io.File;
import java.util.List;

public class LaunchOptions extends FileBackedConfig {
   private final int port;
   private final boolean nowait;
   private final boolean offline;
   private final File configFile;
   private final int sessionId;
   private final ProfilerOptions offlineOptions;
   private final List<String> extraOptions;

   /**
    * Launches built through this constructor carry no inline offline options.
    */
   public LaunchOptions(File installDirectory, int port, boolean nowait, boolean offline, File configFile, int sessionId, List<String> extraOptions) {
      this(installDirectory, port, nowait, offline, configFile, sessionId, ProfilerOptions.DEFAULT, extraOptions);
   }

   public LaunchOptions(File installDirectory, int port, boolean nowait, boolean offline, File configFile, int sessionId, ProfilerOptions offlineOptions, List<String> extraOptions) {
      super(installDirectory);
      this.port = port;
      this.nowait = nowait;
      this.offline = offline;
      this.configFile = configFile;
      this.sessionId = sessionId;
      // Substituting DEFAULT lets validate and the argument builder call methods on offlineOptions
      // without null checks.
      this.offlineOptions = offlineOptions == null ? ProfilerOptions.DEFAULT : offlineOptions;
      // Stored as given and may be null; the builder skips a null list.
      this.extraOptions = extraOptions;
   }

   public int getPort() {
      return this.port;
   }

   public boolean isNowait() {
      return this.nowait;
   }

   public boolean isOffline() {
      return this.offline;
   }

   public File getConfigFile() {
      return this.configFile;
   }

   public int getSessionId() {
      return this.sessionId;
   }

   public ProfilerOptions getOfflineOptions() {
      return this.offlineOptions;
   }

   public List<String> getExtraOptions() {
      return this.extraOptions;
   }

   /**
    * The checks run in order and the first one that fails throws. For example, offline with config
    * "a.cfg" and session id 0 fails the second check. ProfilerOptions.validate runs only when all
    * combination checks pass.
    */
   public void validate() throws InvalidConfigException {
      if (this.offline && this.nowait) {
         throw new InvalidConfigException("offline and nowait cannot be specified together.");
      } else if (this.offline && this.hasConfigFile() && this.sessionId == 0) {
         throw new InvalidConfigException("a session id must be specified if a config file is specified for offline profiling.");
      } else if (this.offlineOptions.hasInlineOptions() && !this.offline) {
         throw new InvalidConfigException("inline offline options can only be specified for offline profiling.");
      } else if (this.offlineOptions.hasInlineOptions() && (this.hasConfigFile() || this.sessionId != 0)) {
         throw new InvalidConfigException("inline offline options cannot be combined with configFile or sessionId.");
      } else {
         this.offlineOptions.validate();
      }
   }

   /**
    * An empty path counts as no config file.
    */
   private boolean hasConfigFile() {
      return this.configFile != null && !this.configFile.getPath().isEmpty();
   }
}

/*
 * Builds the JVM "-agentpath:" command-line argument for launching the profiling agent. It first
 * validates the given LaunchOptions, then points at the agent library under the install
 * directory's "bin" folder. A comma-separated option string follows after '=', and the '=' is
 * added only when at least one option was produced.
 */
package com.zendeno.buildtools;

import com.zendeno.agent.AgentEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentArgumentBuilder {
   public static String buildAgentArgument(LaunchOptions launchOptions) throws InvalidConfigException {
      // Validation runs before anything is built, so a bad combination such as offline plus nowait
      // throws InvalidConfigException and no argument is returned.
      launchOptions.validate();
      StringBuilder argument = new StringBuilder();
      argument.append("-agentpath:");
      argument.append(new File(launchOptions.getInstallDirectory(), "bin/" + AgentEnvironment.getRelativeLibraryPath()));
      String agentOptions = buildAgentOptions(launchOptions);
      // With no options the result is just "-agentpath:<path>", with no trailing '='.
      if (!agentOptions.isEmpty()) {
         argument.append('=');
         argument.append(agentOptions);
      }

      return argument.toString();
   }

   /**
    * Options are collected in a fixed order: port, offline, nowait, id, config, inline offline
    * options, extra options. For example, port 8849 with nowait gives "port=8849,nowait".
    */
   private static String buildAgentOptions(LaunchOptions launchOptions) {
      List<String> agentOptions = new ArrayList<>();
      int port = launchOptions.getPort();
      // A port of zero or below adds nothing.
      if (port > 0) {
         agentOptions.add("port=" + port);
      }

      if (launchOptions.isOffline()) {
         agentOptions.add("offline");
      }

      if (launchOptions.isNowait()) {
         agentOptions.add("nowait");
      }

      // The session id is emitted only together with offline or nowait; for example, offline with
      // id 5 gives "offline,id=5".
      if ((launchOptions.isOffline() || launchOptions.isNowait()) && launchOptions.getSessionId() != 0) {
         agentOptions.add("id=" + launchOptions.getSessionId());
      }

      File configFile = launchOptions.getConfigFile();
      // An empty path is treated like no config file, which matches the check in
      // LaunchOptions.hasConfigFile.
      if (configFile != null && !configFile.getPath().isEmpty()) {
         agentOptions.add("config=" + configFile.getPath());
      }

      if (launchOptions.isOffline()) {
         agentOptions.addAll(launchOptions.getOfflineOptions().toAgentOptions());
      }

      // Extra options are appended last, exactly as given, and a null list is skipped.
      List<String> extraOptions = launchOptions.getExtraOptions();
      if (extraOptions != null) {
         agentOptions.addAll(extraOptions);
      }

      StringBuilder result = new StringBuilder();
      for (String agentOption : agentOptions) {
         if (result.length() > 0) {
            result.append(',');
         }

         result.append(agentOption);
      }

      return result.toString();
   }
}

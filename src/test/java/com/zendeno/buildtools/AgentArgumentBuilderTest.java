/*
 * Checks the agent argument that AgentArgumentBuilder makes from LaunchOptions, and the platform
 * folder that AgentEnvironment chooses. The options helper asserts the -agentpath prefix and
 * returns only the text after it. Each expected string therefore starts with = or is empty when no
 * option is set.
 */
package com.zendeno.buildtools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendeno.agent.AgentEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class AgentArgumentBuilderTest {
   private static final File INSTALL = new File("/opt/zendeno");

   private static String options(int port, boolean nowait, boolean offline, File configFile, int sessionId, ProfilerOptions offlineOptions, List<String> extraOptions) throws InvalidConfigException {
      String argument = AgentArgumentBuilder.buildAgentArgument(new LaunchOptions(INSTALL, port, nowait, offline, configFile, sessionId, offlineOptions, extraOptions));
      String library = "-agentpath:" + new File(INSTALL, "bin/" + AgentEnvironment.getRelativeLibraryPath());
      // The prefix is recomputed for the running platform, so these checks hold on any operating
      // system; a wrong prefix fails here before the option text is compared.
      assertEquals(library, argument.substring(0, library.length()));
      return argument.substring(library.length());
   }

   @Test
   void libraryPathFollowsThePlatform() {
      String osName = System.getProperty("os.name");
      String osArch = System.getProperty("os.arch");
      String library = System.mapLibraryName("zendeno");
      // The system properties are JVM-wide, so the finally block restores them even when an
      // assertion fails, and later tests see the real platform again.
      try {
         System.setProperty("os.name", "Linux");
         System.setProperty("os.arch", "amd64");
         assertEquals("linux-x64/" + library, AgentEnvironment.getRelativeLibraryPath());
         System.setProperty("os.arch", "aarch64");
         assertEquals("linux-aarch64/" + library, AgentEnvironment.getRelativeLibraryPath());
         System.setProperty("os.name", "Mac OS X");
         assertEquals("macos/" + library, AgentEnvironment.getRelativeLibraryPath());
         System.setProperty("os.name", "Windows 11");
         System.setProperty("os.arch", "amd64");
         assertEquals("windows-x64/" + library, AgentEnvironment.getRelativeLibraryPath());
      } finally {
         System.setProperty("os.name", osName);
         System.setProperty("os.arch", osArch);
      }
   }

   @Test
   void optionsAreJoinedInOrderWithExtraOptionsLast() throws InvalidConfigException {
      // Expected order in the second case: port, nowait, id, config, then the extra options
      // exactly as given.
      assertEquals("", options(0, false, false, null, 0, null, null));
      assertEquals("=port=8849,nowait,id=5,config=zd.xml,trace,x=1", options(8849, true, false, new File("zd.xml"), 5, null, Arrays.asList("trace", "x=1")));
      assertEquals("=offline,id=80,config=zd.xml", options(-1, false, true, new File("zd.xml"), 80, null, null));
   }

   @Test
   void sessionIdNeedsOfflineOrNowait() throws InvalidConfigException {
      // With neither offline nor nowait, session id 42 is left out; in the second case the empty
      // config path adds nothing.
      assertEquals("=port=10001", options(10001, false, false, null, 42, null, null));
      assertEquals("=nowait", options(0, true, false, new File(""), 0, null, null));
   }

   @Test
   void inlineOptionsOnlyOffline() throws InvalidConfigException {
      // The inline options come right after offline and before the extra options; the empty list
      // still yields ignore= with no value, while the null fourth list adds nothing.
      ProfilerOptions inline = new ProfilerOptions(CallTreeMode.SAMPLING, false, Arrays.asList("com.a.*"), null, Arrays.asList(), "out.snapshot", Arrays.asList("cpu:threads"), "30s", "5");
      assertEquals("=offline,callTreeMode=sampling,lineNumbers=false,profile=com.a.*,ignore=,snapshot=out.snapshot,recording=cpu:threads,duration=30s,delay=5,last",
            options(0, false, true, null, 0, inline, Arrays.asList("last")));
   }
}

package com.zendeno.agent;

import java.util.Locale;

/**
 * Where the native agent library of this platform lies in an installation.
 */
public class AgentEnvironment {
   /**
    * The path below the installation's bin directory: a platform folder, then the library file,
    * for example "linux-x64/libzendeno.so".
    */
   public static String getRelativeLibraryPath() {
      // mapLibraryName adds the platform's prefix and suffix, for example libzendeno.so on Linux
      // or zendeno.dll on Windows.
      return getPlatformDirectory() + "/" + System.mapLibraryName("zendeno");
   }

   private static String getPlatformDirectory() {
      // Locale.ROOT keeps the lower-casing the same under any default locale, so the prefix checks
      // stay stable.
      String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
      if (osName.startsWith("windows")) {
         return "windows-x64";
      } else if (osName.startsWith("mac")) {
         return "macos";
      } else {
         // Any other system is taken as Linux; only aarch64 has a folder of its own.
         return "aarch64".equals(System.getProperty("os.arch")) ? "linux-aarch64" : "linux-x64";
      }
   }
}

package com.zendeno.buildtools;

import java.io.File;

/**
 * Base of the configurations that refer to a profiler installation.
 */
public class FileBackedConfig {
   /**
    * When null, new File(dir, "bin/...") yields a path relative to the working directory.
    */
   private final File installDirectory;

   public FileBackedConfig(File installDirectory) {
      this.installDirectory = installDirectory;
   }

   public File getInstallDirectory() {
      return this.installDirectory;
   }
}

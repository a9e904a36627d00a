package com.zendeno.buildtools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the snapshot tool configurations. toArguments() is the whole command line: the
 * executable below bin of the installation first, then the options, then what each tool adds.
 */
public abstract class SnapshotConfig extends FileBackedConfig {
   private final String obfuscator;
   private final File mappingFile;

   protected SnapshotConfig(File installDirectory, String obfuscator, File mappingFile) {
      super(installDirectory);
      this.obfuscator = obfuscator;
      this.mappingFile = mappingFile;
   }

   public String[] toArguments() {
      List<String> arguments = new ArrayList<>();
      // The executable path comes first, so the exec action runs it and treats everything after it
      // as arguments.
      arguments.add(new File(this.getInstallDirectory(), "bin/" + this.getExecutableName()).getPath());
      if (this.obfuscator != null) {
         arguments.add("-obfuscator=" + this.obfuscator);
      }

      if (this.mappingFile != null) {
         arguments.add("-mappingfile=" + this.mappingFile.getPath());
      }

      // addOptions runs before addOperands, so every -name=value option precedes the files and
      // parts.
      this.addOptions(arguments);
      this.addOperands(arguments);
      return arguments.toArray(new String[0]);
   }

   protected abstract String getExecutableName();

   /**
    * Adds the tool's own global options, after obfuscator and mappingfile.
    */
   protected abstract void addOptions(List<String> arguments);

   /**
    * Adds the snapshot files and, where the tool has them, its parts.
    */
   protected abstract void addOperands(List<String> arguments);

   // Booleans are always passed, as -name=true or -name=false.
   protected static void addBooleanOption(List<String> arguments, String name, boolean value) {
      arguments.add("-" + name + "=" + value);
   }
}

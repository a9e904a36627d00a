/*
 * Builds the analyze tool's command line. SnapshotConfig.toArguments puts the executable path and
 * the shared settings first, then calls addOptions here for the six retention booleans and
 * addOperands for the snapshot files. Each boolean is always written, true or false, and each
 * snapshot file becomes a separate argument in the collection's iteration order.
 */
package com.zendeno.buildtools;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Command line of bin/zdanalyze: the retention options, then each snapshot file as its own
 * argument.
 */
public class AnalyzeConfig extends SnapshotConfig {
   private final boolean removeUnreferenced;
   private final boolean retainSoft;
   private final boolean retainWeak;
   private final boolean retainPhantom;
   private final boolean retainFinalizer;
   private final boolean retained;
   /**
    * Iterated as given: an empty collection adds no operands, and null is not checked here, so the
    * for-each in addOperands would throw.
    */
   private final Collection<File> snapshotFiles;

   public AnalyzeConfig(File installDirectory, String obfuscator, File mappingFile, boolean removeUnreferenced, boolean retainSoft, boolean retainWeak, boolean retainPhantom, boolean retainFinalizer, boolean retained, Collection<File> snapshotFiles) {
      super(installDirectory, obfuscator, mappingFile);
      this.removeUnreferenced = removeUnreferenced;
      this.retainSoft = retainSoft;
      this.retainWeak = retainWeak;
      this.retainPhantom = retainPhantom;
      this.retainFinalizer = retainFinalizer;
      this.retained = retained;
      this.snapshotFiles = snapshotFiles;
   }

   @Override
   protected String getExecutableName() {
      return "zdanalyze";
   }

   @Override
   protected void addOptions(List<String> arguments) {
      // The order of these six calls fixes the order on the command line; SnapshotConfigTest
      // expects removeunreferenced first and retained last.
      addBooleanOption(arguments, "removeunreferenced", this.removeUnreferenced);
      addBooleanOption(arguments, "retainsoft", this.retainSoft);
      addBooleanOption(arguments, "retainweak", this.retainWeak);
      addBooleanOption(arguments, "retainphantom", this.retainPhantom);
      addBooleanOption(arguments, "retainfinalizer", this.retainFinalizer);
      addBooleanOption(arguments, "retained", this.retained);
   }

   @Override
   protected void addOperands(List<String> arguments) {
      for (File snapshotFile : this.snapshotFiles) {
         arguments.add(snapshotFile.getPath());
      }
   }
}

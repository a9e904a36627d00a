/*
 * Builds the compare tool's command line on top of ExportSettings. sortbytime goes in between
 * ignoreerrors and csvseparator through addToolOptions, then one argument joins every snapshot
 * path, and then addParts writes the comparisons.
 */
package com.zendeno.buildtools;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

/**
 * Command line of bin/zdcompare: the options, all snapshot files joined with commas in one
 * argument, then the comparisons.
 */
public class CompareConfig extends ExportSettings {
   private final boolean sortByTime;
   private final Collection<File> snapshotFiles;

   public CompareConfig(File installDirectory, String obfuscator, File mappingFile, boolean ignoreErrors, String csvSeparator, List<PartConfig> parts, boolean sortByTime, Collection<File> snapshotFiles) {
      super(installDirectory, obfuscator, mappingFile, ignoreErrors, csvSeparator, parts);
      this.sortByTime = sortByTime;
      this.snapshotFiles = snapshotFiles;
   }

   @Override
   protected String getExecutableName() {
      return "zdcompare";
   }

   @Override
   protected void addToolOptions(List<String> arguments) {
      addBooleanOption(arguments, "sortbytime", this.sortByTime);
   }

   @Override
   protected void addOperands(List<String> arguments) {
      // With a.snapshot and b.snapshot this yields the single argument a.snapshot,b.snapshot; an
      // empty collection still adds one empty argument.
      StringJoiner files = new StringJoiner(",");
      for (File snapshotFile : this.snapshotFiles) {
         files.add(snapshotFile.getPath());
      }

      arguments.add(files.toString());
      this.addParts(arguments);
   }
}

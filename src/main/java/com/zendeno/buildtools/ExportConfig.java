/*
 * Builds the export tool's command line: the ExportSettings options, then the single snapshot
 * path, then each view through addParts, so the snapshot always comes before the first view name.
 */
package com.zendeno.buildtools;

import java.io.File;
import java.util.List;

/**
 * Command line of bin/zdexport: the options, the one snapshot file, then the views.
 */
public class ExportConfig extends ExportSettings {
   private final File snapshotFile;

   public ExportConfig(File installDirectory, String obfuscator, File mappingFile, boolean ignoreErrors, String csvSeparator, List<PartConfig> parts, File snapshotFile) {
      super(installDirectory, obfuscator, mappingFile, ignoreErrors, csvSeparator, parts);
      this.snapshotFile = snapshotFile;
   }

   @Override
   protected String getExecutableName() {
      return "zdexport";
   }

   @Override
   protected void addOperands(List<String> arguments) {
      // snapshotFile must not be null here, or getPath throws.
      arguments.add(this.snapshotFile.getPath());
      this.addParts(arguments);
   }
}

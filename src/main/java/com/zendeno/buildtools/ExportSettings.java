package com.zendeno.buildtools;

import java.io.File;
import java.util.List;

/**
 * Settings shared by the tools that write parts of a snapshot to files: export and compare.
 */
public abstract class ExportSettings extends SnapshotConfig {
   private final boolean ignoreErrors;
   private final String csvSeparator;
   private final List<PartConfig> parts;

   protected ExportSettings(File installDirectory, String obfuscator, File mappingFile, boolean ignoreErrors, String csvSeparator, List<PartConfig> parts) {
      super(installDirectory, obfuscator, mappingFile);
      this.ignoreErrors = ignoreErrors;
      this.csvSeparator = csvSeparator;
      this.parts = parts;
   }

   @Override
   protected void addOptions(List<String> arguments) {
      // ignoreerrors is always written, true or false; the tool options follow, then csvseparator
      // only when it is non-empty.
      addBooleanOption(arguments, "ignoreerrors", this.ignoreErrors);
      this.addToolOptions(arguments);
      // Null and empty both leave the option out; nothing trims the value, so a space separator is
      // kept.
      if (this.csvSeparator != null && !this.csvSeparator.isEmpty()) {
         arguments.add("-csvseparator=" + this.csvSeparator);
      }
   }

   /**
    * Adds the booleans of the tool itself, between ignoreerrors and csvseparator.
    */
   protected void addToolOptions(List<String> arguments) {
   }

   /**
    * Each part in order: its name, its options as -key=value, its output file.
    */
   protected void addParts(List<String> arguments) {
      for (PartConfig part : this.parts) {
         arguments.add(part.name);
         for (Option option : part.options) {
            // Keys and values are written as given: key "a" with value "b" gives "-a=b", and a
            // null value shows as "null".
            arguments.add("-" + option.key + "=" + option.value);
         }

         arguments.add(part.file.getPath());
      }
   }

   /**
    * One view or comparison to write, named as the tool knows it.
    */
   public static class PartConfig {
      /**
       * The fields are private, but addParts reads them, which the nesting allows.
       */
      private final String name;
      private final File file;
      private final List<Option> options;

      public PartConfig(String name, File file, List<Option> options) {
         this.name = name;
         this.file = file;
         this.options = options;
      }
   }

   public static class Option {
      private final String key;
      private final String value;

      public Option(String key, String value) {
         this.key = key;
         this.value = value;
      }
   }
}

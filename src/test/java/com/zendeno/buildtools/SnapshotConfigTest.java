/*
 * Checks the full argument arrays that the three SnapshotConfig subclasses build for install
 * directory /opt/zd. PARTS holds one part with two options and one with none, so each option is
 * shown as -key=value after its part name, with the output file last.
 */
package com.zendeno.buildtools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class SnapshotConfigTest {
   private static final File INSTALL = new File("/opt/zd");

   private static final List<ExportSettings.PartConfig> PARTS = Arrays.asList(
         new ExportSettings.PartConfig("CallTree", new File("out/tree.html"), Arrays.asList(new ExportSettings.Option("threads", "main"), new ExportSettings.Option("depth", "3"))),
         new ExportSettings.PartConfig("HotSpots", new File("hot.csv"), Collections.emptyList()));

   private static void assertArguments(SnapshotConfig config, String... expected) {
      assertEquals(Arrays.asList(expected), Arrays.asList(config.toArguments()));
   }

   @Test
   void exportNamesTheOneSnapshotThenEachPart() {
      // Every optional setting is set here; they come right after the executable in order, and the
      // snapshot path comes before the first part.
      assertArguments(new ExportConfig(INSTALL, "proguard", new File("map.txt"), true, ";", PARTS, new File("a.snapshot")),
            "/opt/zd/bin/zdexport", "-obfuscator=proguard", "-mappingfile=map.txt", "-ignoreerrors=true", "-csvseparator=;", "a.snapshot",
            "CallTree", "-threads=main", "-depth=3", "out/tree.html", "HotSpots", "hot.csv");
   }

   @Test
   void compareJoinsTheSnapshotsInOneArgument() {
      // Null optional settings and the empty csv separator are left out entirely, while
      // ignoreerrors=false is still written.
      assertArguments(new CompareConfig(INSTALL, null, null, false, "", PARTS.subList(1, 2), true, Arrays.asList(new File("a.snapshot"), new File("b.snapshot"))),
            "/opt/zd/bin/zdcompare", "-ignoreerrors=false", "-sortbytime=true", "a.snapshot,b.snapshot", "HotSpots", "hot.csv");
   }

   @Test
   void analyzePassesEachSnapshotOnItsOwn() {
      // Only the mapping file is null, so only its option is missing; every retention flag is
      // written, true or false.
      assertArguments(new AnalyzeConfig(INSTALL, "yguard", null, true, false, true, false, true, false, Arrays.asList(new File("a.snapshot"), new File("b.snapshot"))),
            "/opt/zd/bin/zdanalyze", "-obfuscator=yguard", "-removeunreferenced=true", "-retainsoft=false", "-retainweak=true",
            "-retainphantom=false", "-retainfinalizer=true", "-retained=false", "a.snapshot", "b.snapshot");
   }
}

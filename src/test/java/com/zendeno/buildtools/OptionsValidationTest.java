/*
 * Checks the rules that LaunchOptions.validate and ProfilerOptions.validate enforce, the exact
 * InvalidConfigException messages, and how CallTreeMode parses names. validate builds
 * LaunchOptions with port 0, no extra options and a null path as no file. recording sets only the
 * snapshot and automated recording settings. INLINE has one non-null setting, which is enough to
 * count as inline offline options.
 */
package com.zendeno.buildtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class OptionsValidationTest {
   private static final ProfilerOptions INLINE = new ProfilerOptions(null, true, null, null, null, null, null, null, null);

   private static void assertInvalid(String message, Executable executable) {
      assertEquals(message, assertThrows(InvalidConfigException.class, executable).getMessage());
   }

   private static void validate(boolean nowait, boolean offline, String configFile, int sessionId, ProfilerOptions offlineOptions) throws InvalidConfigException {
      new LaunchOptions(new File("zd"), 0, nowait, offline, configFile == null ? null : new File(configFile), sessionId, offlineOptions, null).validate();
   }

   private static ProfilerOptions recording(String snapshotFile, List<String> recordingTypes, String duration, String delay) {
      return new ProfilerOptions(null, null, null, null, null, snapshotFile, recordingTypes, duration, delay);
   }

   @Test
   void launchOptionsReportTheFirstFailureInOrder() throws InvalidConfigException {
      // Several cases break more than one rule, so the message shows which check comes first:
      // offline with nowait, then a config file without an id, inline without offline, inline with
      // a config or id, and then recording types.
      assertInvalid("offline and nowait cannot be specified together.", () -> validate(true, true, "zd.xml", 0, INLINE));
      assertInvalid("a session id must be specified if a config file is specified for offline profiling.", () -> validate(false, true, "zd.xml", 0, INLINE));
      assertInvalid("inline offline options can only be specified for offline profiling.", () -> validate(true, false, "zd.xml", 0, INLINE));
      assertInvalid("inline offline options cannot be combined with configFile or sessionId.", () -> validate(false, true, "zd.xml", 3, INLINE));
      assertInvalid("inline offline options cannot be combined with configFile or sessionId.", () -> validate(false, true, null, 3, INLINE));
      assertInvalid("invalid recording type: heap", () -> validate(false, true, null, 0, recording(null, Arrays.asList("heap"), null, null)));
      // An empty config path counts as no config file, so INLINE with offline passes; a config
      // file with a session id and no inline options passes too.
      validate(false, true, "", 0, INLINE);
      validate(false, true, "zd.xml", 3, null);
   }

   @Test
   void recordingTypesAreTheAgentsOwnOrAProfilingType() throws InvalidConfigException {
      // Entries are split on colons and trimmed, so ' threads : monitors ' gives threads and
      // monitors.
      recording("a.snapshot", Arrays.asList("cpu:allocation", "alloc", " threads : monitors "), null, null).validate();
      // all_custom is refused even though it names a ProfilingType, and THREADS fails because
      // names must be in lower case.
      assertInvalid("invalid recording type: all_custom", () -> recording("a.snapshot", Arrays.asList("cpu:all_custom"), null, null).validate());
      assertInvalid("invalid recording type: THREADS", () -> recording("a.snapshot", Arrays.asList("THREADS"), null, null).validate());
   }

   @Test
   void durationsAreDigitsWithAnOptionalUnit() throws InvalidConfigException {
      recording("a.snapshot", null, "10", "2h").validate();
      // A unit alone, a fraction and the unknown unit d are each refused; the passing 10 and 2h
      // show a bare number and a number with a unit.
      for (String bad : new String[] {"s", "1.5m", "10d"}) {
         assertInvalid("invalid value for delay: " + bad + ". Use a non-negative number optionally followed by s, m or h.",
               () -> recording("a.snapshot", null, "1", bad).validate());
      }
   }

   @Test
   void recordingOptionsNeedASnapshotFileAfterTheValueChecks() {
      String message = "snapshotFile must be specified when automated recording options are used.";
      // A blank path counts as missing, but an invalid duration is reported before the missing
      // snapshot file.
      assertInvalid(message, () -> recording("  ", Arrays.asList("cpu"), null, null).validate());
      assertInvalid(message, () -> recording(null, null, null, "5s").validate());
      assertInvalid("invalid value for duration: x. Use a non-negative number optionally followed by s, m or h.", () -> recording(null, null, "x", null).validate());
   }

   @Test
   void filterListsAreSplitOnColonsAndTrimmed() {
      // The null entry and the empty piece between colons drop out, giving a:b:c; the empty list
      // yields a key with no value, while a colon-only recording list and a blank duration add
      // nothing.
      ProfilerOptions options = new ProfilerOptions(null, null, Arrays.asList(" a : :b", null, "c"), Arrays.asList(), null, null, Arrays.asList(":"), " ", null);
      assertEquals(Arrays.asList("profile=a:b:c", "compact="), options.toAgentOptions());
      assertEquals(Arrays.asList(), ProfilerOptions.DEFAULT.toAgentOptions());
   }

   @Test
   void callTreeModeParsing() throws InvalidConfigException {
      assertNull(CallTreeMode.parse(" ", "callTreeMode"));
      assertNull(CallTreeMode.parse(null, "callTreeMode"));
      assertEquals(CallTreeMode.SAMPLING, CallTreeMode.parse(" sampling ", "callTreeMode"));
      assertEquals(CallTreeMode.INSTRUMENTATION, CallTreeMode.parse("instr", "callTreeMode"));
      assertEquals(CallTreeMode.INSTRUMENTATION, CallTreeMode.parse("instrumentation", "callTreeMode"));
      assertEquals(CallTreeMode.ASYNC, CallTreeMode.parse("async", "callTreeMode"));
      // parse trims blanks before matching but reports the raw input, and matching is case
      // sensitive; parseUnchecked uses the same message with IllegalArgumentException.
      assertInvalid("invalid value for mode:  Sampling", () -> CallTreeMode.parse(" Sampling", "mode"));
      assertEquals("invalid value for mode: x", assertThrows(IllegalArgumentException.class, () -> CallTreeMode.parseUnchecked("x", "mode")).getMessage());
   }
}

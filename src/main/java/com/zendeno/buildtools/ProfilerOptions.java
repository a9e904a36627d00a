/*
 * Holds inline profiling settings for offline launches and turns them into "key=value" agent
 * options. The constructors normalise input: list values are split on colons and trimmed, empty
 * items are dropped, and the result is made unmodifiable; strings are trimmed to null. validate
 * checks recording types, duration formats and that a snapshot file is present, while
 * toAgentOptions emits only values that are set, in a fixed order, with lists joined by colons.
 * DEFAULT has nothing set, so hasInlineOptions is false for it.
 */
package com.zendeno.buildtools;

import com.zendeno.agent.ProfilingType;
import com.zendeno.agent.ProfilingTypeNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfilerOptions {
   private static final String CPU_RECORDING = "cpu";
   private static final String ALLOCATION_RECORDING = "allocation";
   private static final String ALLOC_RECORDING = "alloc";
   public static final ProfilerOptions DEFAULT;
   private final CallTreeMode callTreeMode;
   /**
    * A Boolean so that null means unspecified and emits nothing, which is distinct from an
    * explicit false.
    */
   private final Boolean lineNumbers;
   /**
    * Kept separate from the filter list, so an enabled filter with no entries still emits
    * "profile=" with an empty value.
    */
   private final boolean profileEnabled;
   private final List<String> profileFilters;
   private final boolean compactEnabled;
   private final List<String> compactFilters;
   private final boolean ignoreEnabled;
   private final List<String> ignoreFilters;
   private final String snapshotFile;
   private final List<String> recordingTypes;
   private final String duration;
   private final String delay;

   public ProfilerOptions(CallTreeMode callTreeMode, Boolean lineNumbers, List<String> profileFilters, List<String> compactFilters, List<String> ignoreFilters, String snapshotFile, List<String> recordingTypes, String duration, String delay) {
      // Each filter counts as enabled exactly when its list is non-null, so an empty list still
      // enables it.
      this(callTreeMode, lineNumbers, profileFilters != null, profileFilters, compactFilters != null, compactFilters, ignoreFilters != null, ignoreFilters, snapshotFile, recordingTypes, duration, delay);
   }

   public ProfilerOptions(CallTreeMode callTreeMode, Boolean lineNumbers, boolean profileEnabled, List<String> profileFilters, boolean compactEnabled, List<String> compactFilters, boolean ignoreEnabled, List<String> ignoreFilters, String snapshotFile, List<String> recordingTypes, String duration, String delay) {
      this.callTreeMode = callTreeMode;
      this.lineNumbers = lineNumbers;
      this.profileEnabled = profileEnabled;
      this.profileFilters = parseFilterList(profileFilters);
      this.compactEnabled = compactEnabled;
      this.compactFilters = parseFilterList(compactFilters);
      this.ignoreEnabled = ignoreEnabled;
      this.ignoreFilters = parseFilterList(ignoreFilters);
      this.snapshotFile = trimToNull(snapshotFile);
      this.recordingTypes = parseFilterList(recordingTypes);
      this.duration = trimToNull(duration);
      this.delay = trimToNull(delay);
   }

   /**
    * LaunchOptions uses this to reject inline options outside offline mode or alongside a config
    * file or session id.
    */
   public boolean hasInlineOptions() {
      return this.hasOfflineOptions() || this.hasRecordingOptions();
   }

   public boolean hasRecordingOptions() {
      return this.snapshotFile != null || !this.recordingTypes.isEmpty() || this.duration != null || this.delay != null;
   }

   public void validate() throws InvalidConfigException {
      this.validateRecordingTypes();
      checkDurationOption("duration", this.duration);
      checkDurationOption("delay", this.delay);
      // For example, recording types ["cpu"] without a snapshot file fail here, while a snapshot
      // file alone passes.
      if (this.snapshotFile == null && (!this.recordingTypes.isEmpty() || this.duration != null || this.delay != null)) {
         throw new InvalidConfigException("snapshotFile must be specified when automated recording options are used.");
      }
   }

   public List<String> toAgentOptions() {
      List<String> agentOptions = new ArrayList<>();
      addOption(agentOptions, "callTreeMode", this.callTreeMode == null ? null : this.callTreeMode.getAgentOptionValue());
      addBooleanOption(agentOptions, "lineNumbers", this.lineNumbers);
      addListOptionIf(agentOptions, "profile", this.profileFilters, this.profileEnabled);
      addListOptionIf(agentOptions, "compact", this.compactFilters, this.compactEnabled);
      addListOptionIf(agentOptions, "ignore", this.ignoreFilters, this.ignoreEnabled);
      addOption(agentOptions, "snapshot", this.snapshotFile);
      // Unlike the filters, recording is emitted only when the list is non-empty; ["cpu","alloc"]
      // gives "recording=cpu:alloc".
      addListOption(agentOptions, "recording", this.recordingTypes);
      addOption(agentOptions, "duration", this.duration);
      addOption(agentOptions, "delay", this.delay);
      return agentOptions;
   }

   private boolean hasOfflineOptions() {
      return this.callTreeMode != null || this.lineNumbers != null || this.profileEnabled || this.compactEnabled || this.ignoreEnabled;
   }

   private void validateRecordingTypes() throws InvalidConfigException {
      for (String recordingType : this.recordingTypes) {
         if (!isKnownRecordingType(recordingType)) {
            throw new InvalidConfigException("invalid recording type: " + recordingType);
         }
      }
   }

   /**
    * The fixed names cpu, allocation and alloc are checked first. After that, any profiling type
    * other than ALL_CUSTOM whose name matches according to ProfilingTypeNames is accepted.
    */
   private static boolean isKnownRecordingType(String recordingType) {
      if (!CPU_RECORDING.equals(recordingType) && !ALLOCATION_RECORDING.equals(recordingType) && !ALLOC_RECORDING.equals(recordingType)) {
         for (ProfilingType profilingType : ProfilingType.values()) {
            if (profilingType != ProfilingType.ALL_CUSTOM && ProfilingTypeNames.matches(profilingType, recordingType)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   private static void checkDurationOption(String name, String value) throws InvalidConfigException {
      if (value != null && !isDurationValue(value)) {
         throw new InvalidConfigException("invalid value for " + name + ": " + value + ". Use a non-negative number optionally followed by s, m or h.");
      }
   }

   // digits, optionally followed by a unit of s, m or h
   private static boolean isDurationValue(String value) {
      // Traces: "30s" has suffix s, leaving 2 digits that both pass, so it is true. "s" leaves 0
      // digits, so it is false. "1.5m" fails on '.', because signs and decimals are not allowed.
      int length = value.length();
      if (length == 0) {
         return false;
      } else {
         int digitCount = length;
         char suffixChar = value.charAt(length - 1);
         if (suffixChar < '0' || suffixChar > '9') {
            if (suffixChar != 's' && suffixChar != 'm' && suffixChar != 'h') {
               return false;
            }
            digitCount--;
         }

         if (digitCount == 0) {
            return false;
         } else {
            for (int index = 0; index < digitCount; index++) {
               char ch = value.charAt(index);
               if (ch < '0' || ch > '9') {
                  return false;
               }
            }

            return true;
         }
      }
   }

   private static void addOption(List<String> agentOptions, String key, String value) {
      if (value != null) {
         agentOptions.add(key + "=" + value);
      }

   }

   private static void addBooleanOption(List<String> agentOptions, String key, Boolean value) {
      if (value != null) {
         addOption(agentOptions, key, value.toString());
      }

   }

   private static void addListOption(List<String> agentOptions, String key, List<String> values) {
      addListOptionIf(agentOptions, key, values, !values.isEmpty());
   }

   /**
    * Emits "key=" plus the colon-joined values whenever enabled, even if the list is empty.
    */
   private static void addListOptionIf(List<String> agentOptions, String key, List<String> values, boolean enabled) {
      if (enabled) {
         addOption(agentOptions, key, joinWithColon(values));
      }

   }

   private static String joinWithColon(List<String> values) {
      StringBuilder result = new StringBuilder();
      for (String value : values) {
         if (result.length() > 0) {
            result.append(':');
         }

         result.append(value);
      }

      return result.toString();
   }

   /**
    * For example, [" a:b ", null, "::c"] becomes [a, b, c]. Null or empty input gives an empty
    * list, so the stored lists are never null.
    */
   private static List<String> parseFilterList(List<String> rawValues) {
      if (rawValues != null && !rawValues.isEmpty()) {
         List<String> result = new ArrayList<>();
         for (String rawValue : rawValues) {
            if (rawValue == null) {
               continue;
            }

            for (String item : rawValue.split(":")) {
               String trimmed = trimToNull(item);
               if (trimmed != null) {
                  result.add(trimmed);
               }
            }
         }

         return Collections.unmodifiableList(result);
      } else {
         return Collections.emptyList();
      }
   }

   private static String trimToNull(String value) {
      if (value == null) {
         return null;
      } else {
         String trimmed = value.trim();
         return trimmed.isEmpty() ? null : trimmed;
      }
   }

   static {
      // Built from all nulls, so every filter flag is false and every list is empty; nothing is
      // emitted and validate passes.
      DEFAULT = new ProfilerOptions(null, null, null, null, null, null, null, null, null);
   }
}

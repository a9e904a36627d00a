/*
 * Maps the supported call-tree modes to the values the agent expects and parses user text into
 * them. Blank input counts as unset, and "instr" is accepted as a short form of instrumentation.
 */
package com.zendeno.buildtools;

public enum CallTreeMode {
   SAMPLING("sampling"),
   INSTRUMENTATION("instrumentation"),
   ASYNC("async");

   private final String agentOptionValue;

   CallTreeMode(String agentOptionValue) {
      this.agentOptionValue = agentOptionValue;
   }

   public String getAgentOptionValue() {
      return this.agentOptionValue;
   }

   /**
    * Returns null for null or whitespace-only input. Matching is case-sensitive after trimming,
    * and the error message quotes the untrimmed value.
    */
   public static CallTreeMode parse(String value, String optionName) throws InvalidConfigException {
      String trimmedValue = trimToNull(value);
      if (trimmedValue == null) {
         return null;
      } else if (SAMPLING.agentOptionValue.equals(trimmedValue)) {
         return SAMPLING;
      } else if (INSTRUMENTATION.agentOptionValue.equals(trimmedValue) || "instr".equals(trimmedValue)) {
         return INSTRUMENTATION;
      } else if (ASYNC.agentOptionValue.equals(trimmedValue)) {
         return ASYNC;
      } else {
         throw new InvalidConfigException("invalid value for " + optionName + ": " + value);
      }
   }

   /**
    * Lets callers that cannot declare the checked exception use parse; the message is kept but the
    * original exception is not attached as the cause.
    */
   public static CallTreeMode parseUnchecked(String value, String optionName) {
      try {
         return parse(value, optionName);
      } catch (InvalidConfigException ex) {
         throw new IllegalArgumentException(ex.getMessage());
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
}

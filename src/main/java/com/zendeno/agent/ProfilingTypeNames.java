package com.zendeno.agent;

import java.util.Locale;

public class ProfilingTypeNames {
   /**
    * Whether name is the option name of type: the constant's name in lower case.
    */
   public static boolean matches(ProfilingType type, String name) {
      // Case-sensitive: "threads" matches THREADS, "Threads" does not, and null never matches.
      return type.name().toLowerCase(Locale.ROOT).equals(name);
   }
}

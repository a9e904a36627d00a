package com.zendeno.buildtools;

/**
 * A configuration that cannot be turned into agent options or a command line; the message names
 * the offending setting.
 */
public class InvalidConfigException extends Exception {
   /**
    * Checked, so callers of validate and buildAgentArgument must handle or declare it.
    */
   public InvalidConfigException(String message) {
      super(message);
   }
}

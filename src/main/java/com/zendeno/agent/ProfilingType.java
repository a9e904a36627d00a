package com.zendeno.agent;

/**
 * Recording types of the agent besides cpu and allocation. ALL_CUSTOM stands for every custom
 * type at once and is no recording option of its own.
 */
public enum ProfilingType {
   THREADS,
   MONITORS,
   /**
    * Not a recording option itself; isKnownRecordingType skips it.
    */
   ALL_CUSTOM
}

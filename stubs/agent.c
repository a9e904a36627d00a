/*
 * Stand-in for the ZendeNo agent library, which is part of the profiler installation and is not
 * rebuilt here: it records nothing. The Maven build compiles it into
 * stubs/bin/<platform>/libzendeno.so, the path that AgentEnvironment gives for this machine.
 * Loaded with -agentpath, it prints the options it was given and lets the JVM run on.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    printf("stand-in agent: %s\n", options == NULL ? "" : options);
    fflush(stdout);
    return 0;
}

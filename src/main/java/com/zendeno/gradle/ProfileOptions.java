package com.zendeno.gradle;

import com.zendeno.buildtools.AgentArgumentBuilder;
import com.zendeno.buildtools.LaunchOptions;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.io.File;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.gradle.api.Project;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;
import org.gradle.process.JavaForkOptions;

/**
 * Holds the profiling agent settings for a forked JVM and implements GroovyObject by hand, so
 * Groovy build scripts reach its properties through the meta class.
 */
public class ProfileOptions implements GroovyObject {
    /**
     * The port passed to the agent.
     */
    @Optional
    @Input
    private int port;

    /**
     * The nowait flag passed to the agent.
     */
    @Optional
    @Input
    private boolean nowait;

    /**
     * The offline flag passed to the agent.
     */
    @Optional
    @Input
    private boolean offline;

    /**
     * The config file passed to the agent.
     */
    @Optional
    @Input
    private File configFile;

    /**
     * The session ID passed to the agent.
     */
    @Optional
    @Input
    private int sessionId;

    /**
     * Debug options, passed to the agent as strings.
     */
    @Optional
    @Input
    private Iterable<Object> debugOptions;

    /**
     * Guards against adding the agent argument twice when the same options object configures fork
     * options more than once.
     */
    private boolean agentAdded = false;

    /**
     * Adds the agent parameter to the JVM arguments of the fork options if it has not yet been added.
     */
    public void addAgentParameter(JavaForkOptions options, Project project) {
        // Only the first call has any effect; later calls with different options or project are
        // ignored.
        if(!agentAdded) {
            options.jvmArgs(toAgentPathParameter(project));
            // Set after jvmArgs returns, so if building the parameter throws, a later call tries
            // again.
            agentAdded = true;
        }
    }

    /**
     * Debug options are turned into strings one by one before being handed on; the returned string
     * is built by AgentArgumentBuilder.buildAgentArgument from these values.
     */
    public String toAgentPathParameter(Project project) {
        try {
            // The field starts as null; unset debug options are handed on as null.
            return AgentArgumentBuilder.buildAgentArgument(new LaunchOptions(InstallHelper.getInstallDir(project), port, nowait, offline, configFile, sessionId, debugOptions == null ? null : DefaultGroovyMethods.collect(debugOptions, new ToAgentPathParameterClosure(this, this))));
        } catch (Throwable undeclared) {
            // Passes checked exceptions through unchanged instead of wrapping them.
            throw rethrow(undeclared);
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean getNowait() {
        return nowait;
    }

    /**
     * Both getNowait and isNowait exist so either boolean property accessor style resolves.
     */
    public boolean isNowait() {
        return nowait;
    }

    public void setNowait(boolean nowait) {
        this.nowait = nowait;
    }

    public boolean getOffline() {
        return offline;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public File getConfigFile() {
        return configFile;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public Iterable<Object> getDebugOptions() {
        return debugOptions;
    }

    public void setDebugOptions(Iterable<Object> debugOptions) {
        this.debugOptions = debugOptions;
    }

    /**
     * Transient so the meta class is not serialized; getMetaClass rebuilds it when null.
     */
    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass() {

        // Subclasses get their meta class from the Groovy runtime rather than from the cached
        // class info of this class.
        if ((this).getClass() != ProfileOptions.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }

        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            // The cache is per class, and a race only recomputes the same value.
            $staticClassInfo = classInfo = ClassInfo.getClassInfo((this).getClass());
        }
        return classInfo.getMetaClass();
    }


    public MetaClass getMetaClass() {

        if (this.metaClass != null) {

            return this.metaClass;
        } else {
            this.metaClass = $getStaticMetaClass();

            return this.metaClass;
        }
    }


    public void setMetaClass(MetaClass mc) {
        this.metaClass = mc;
    }


    public Object invokeMethod(String method, Object arguments) {

        return this.getMetaClass().invokeMethod(this, method, arguments);
    }


    public Object getProperty(String property) {

        return this.getMetaClass().getProperty(this, property);
    }


    public void setProperty(String property, Object newValue) {

        this.getMetaClass().setProperty(this, property, newValue);
    }

    private static ClassInfo $staticClassInfo;

    public static transient boolean __$stMC;

    /**
     * Rethrows any throwable unchecked, as the Groovy source does not declare checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable, checked or not, escapes without being
        // declared.
        throw (T) thrown;
    }
}

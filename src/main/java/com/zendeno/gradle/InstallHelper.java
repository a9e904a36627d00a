/*
 * Looks up the zendeno extension on a project and checks the install directory it names before
 * returning it. getInstallDir checks in order that the directory is set, that it exists, and that
 * it contains bin/agent.jar. On macOS it falls back to the same path under Contents/Resources/app.
 * Each failed check throws a RuntimeException whose message names the missing item. The static
 * methods need no instance, and the GroovyObject members only serve dynamic access.
 */
package com.zendeno.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.io.File;

import org.apache.tools.ant.taskdefs.condition.Os;
import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Project;

/**
 * Resolves and checks the install directory from the zendeno extension.
 */
public  class InstallHelper implements GroovyObject {
    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    public static File getInstallDir(Project project)  {
        File installDir = getZendeNoExtension(project).getInstallDir();
        // Groovy truth is false for a null File, so an unset installDir stops here, before
        // exists() would be called on null.
        if(!DefaultTypeTransformation.booleanUnbox(installDir)) {
            throw new RuntimeException("property \"installDir\" must be set in the 'zendeno' block");
        }
        if(!installDir.exists()) {
            throw new RuntimeException((String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{installDir}, new String[]{"installation directory \"", "\" does not exist"})));
        }
        String relativeAgentPath = "bin/agent.jar";
        // The path is resolved against installDir: for an install dir of /opt/tool this checks
        // /opt/tool/bin/agent.jar.
        File agentFile = new File(installDir, relativeAgentPath);
        if(!agentFile.exists()) {
            // On macOS the install dir may be the application bundle
            if(isMac()) {
                // For /Applications/Tool.app this checks
                // /Applications/Tool.app/Contents/Resources/app/bin/agent.jar.
                agentFile = new File(installDir, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{relativeAgentPath}, new String[]{"Contents/Resources/app/", ""})));
            }

            // On other systems agentFile is unchanged, so this repeats the first check and throws.
            // The message names the last path tried.
            if(!agentFile.exists()) {
                throw new RuntimeException((String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{agentFile}, new String[]{"Agent JAR file \"", "\" does not exist"})));
            }

        }
        // Returns the directory as configured, not the bundle subdirectory where the agent was
        // found.
        return installDir;
    }

    public static ZendeNoExtension getZendeNoExtension(Project project)  {
        // Fails if the plugin has not registered the zendeno extension on this project.
        return (ZendeNoExtension)ScriptBytecodeAdapter.asType(project.getExtensions().getByName("zendeno"), ZendeNoExtension.class);
    }

    private static boolean isMac()  {
        // Uses Ant's operating system family check.
        return Os.isFamily(Os.FAMILY_MAC);
    }

    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass()  {
        if(getClass() != InstallHelper.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo localClassInfo = classInfo;
        if(localClassInfo == null) {
            localClassInfo = ClassInfo.getClassInfo(getClass());
            classInfo = localClassInfo;
        }
        return localClassInfo.getMetaClass();
    }

    public MetaClass getMetaClass()  {
        MetaClass localMetaClass = metaClass;
        if(localMetaClass != null) {
            return localMetaClass;
        }
        metaClass = $getStaticMetaClass();
        return metaClass;
    }

    public void setMetaClass(MetaClass metaClass)  {
        this.metaClass = metaClass;
    }

    public Object invokeMethod(String name, Object args)  {
        return getMetaClass().invokeMethod(this, name, args);
    }

    public Object getProperty(String property)  {
        return getMetaClass().getProperty(this, property);
    }

    public void setProperty(String property, Object newValue)  {
        getMetaClass().setProperty(this, property, newValue);
    }
}

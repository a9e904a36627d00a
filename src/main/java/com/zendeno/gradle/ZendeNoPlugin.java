/*
 * Gradle plugin entry point: on apply it registers the zendeno extension and creates the
 * setAgentPathProperty task. InstallHelper finds the extension by the same name, so the two must
 * agree. The task group label lives in a static field that any code can read or replace through
 * its static accessors.
 */
package com.zendeno.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Registers the zendeno extension and the agent path task on each project it is applied to.
 */
public  class ZendeNoPlugin implements GroovyObject,Plugin<Project> {
    /**
     * Static, so every project and plugin instance loaded by the same class loader shares one
     * value, and setTASK_GROUP changes it for all of them.
     */
    private static String taskGroup = "ZendeNo";

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    @Override
    public void apply(Project project)  {
        // The name must stay zendeno, as InstallHelper looks the extension up by that name.
        project.getExtensions().create("zendeno", ZendeNoExtension.class, new Object[0]);
        // Created eagerly with create rather than register, so the task object is built as soon as
        // the plugin is applied.
        project.getTasks().create("setAgentPathProperty", SetAgentpathProperty.class);
        return;
    }

    /**
     * The upper-case accessor names expose the value to scripts as the TASK_GROUP property.
     */
    public static String getTASK_GROUP()  {
        return taskGroup;
    }

    public static void setTASK_GROUP(String taskGroup)  {
        ZendeNoPlugin.taskGroup = taskGroup;
    }

    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass()  {
        // A subclass gets a meta class for its own class; only an exact ZendeNoPlugin uses the
        // cached static ClassInfo.
        if(getClass() != ZendeNoPlugin.class) {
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
        // Recomputes and stores the meta class when the field is null, as after deserialization.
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

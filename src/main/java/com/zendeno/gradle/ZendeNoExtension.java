/*
 * Holds the installDir setting written in the zendeno block. The plugin registers this class as
 * the zendeno extension, and InstallHelper reads and checks the value.
 */
package com.zendeno.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.io.File;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

/**
 * Settings of the zendeno block; installDir is read by InstallHelper.
 */
public  class ZendeNoExtension implements GroovyObject {
    /**
     * Null until a script sets it. Nothing is checked here; InstallHelper.getInstallDir does the
     * checking.
     */
    private File installDir;

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    public File getInstallDir()  {
        return installDir;
    }

    public void setInstallDir(File installDir)  {
        this.installDir = installDir;
    }
    /**
     * Transient, so the field is null after deserialization until getMetaClass rebuilds it.
     */
    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass()  {
        // A subclass gets a meta class for its own class; an exact ZendeNoExtension caches
        // ClassInfo in the static field on first use.
        if(getClass() != ZendeNoExtension.class) {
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
        // Recomputes and stores the meta class when the field is null.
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
        // Dynamic dispatch by name lets the zendeno block set installDir and call members through
        // the meta class.
        return getMetaClass().invokeMethod(this, name, args);
    }

    public Object getProperty(String property)  {
        return getMetaClass().getProperty(this, property);
    }

    public void setProperty(String property, Object newValue)  {
        getMetaClass().setProperty(this, property, newValue);
    }
}

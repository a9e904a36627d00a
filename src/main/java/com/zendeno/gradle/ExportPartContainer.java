/*
 * Base holder for the list of ExportParts that the task containers fill. The list starts empty,
 * and getExportParts hands out the live list, to which subclass methods append directly. Dynamic
 * Groovy access goes through a per-instance meta class cached in a transient field.
 */
package com.zendeno.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

public  class ExportPartContainer implements GroovyObject {
    /**
     * A mutable ArrayList. The setter replaces the reference, after which appends go to the new
     * list.
     */
    private List<ExportPart> exportParts = new ArrayList<>();

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    public List<ExportPart> getExportParts()  {
        // Returns the list itself, so callers that add to it change this container's contents.
        return exportParts;
    }

    public void setExportParts(List<ExportPart> exportParts)  {
        this.exportParts = exportParts;
    }
    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass()  {
        // A subclass such as a task container gets a meta class for its own class; only this exact
        // class uses the static cache.
        if(getClass() != ExportPartContainer.class) {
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
        // The meta class is rebuilt when the field is null, as after deserialization or
        // setMetaClass(null).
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

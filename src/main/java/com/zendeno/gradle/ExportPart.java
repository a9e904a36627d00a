/*
 * Holds one named entry from a comparisons or views block: a name, a second string stored as file,
 * and an options map, all set once in the constructor. The GroovyObject methods send dynamic
 * method and property access through a meta class cached per instance.
 */
package com.zendeno.gradle;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.util.Map;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

public  class ExportPart implements GroovyObject {
    private final String name;

    private final String file;

    private final Map<String, String> options;

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    /**
     * Nothing is checked, so null is accepted for all three values. The map itself is kept, not a
     * copy, so later changes by the caller show through getOptions.
     */
    public ExportPart(String name, String file, Map<String, String> options)  {
        this.name = name;
        this.file = file;
        this.options = options;
    }

    public final String getName()  {
        return name;
    }

    public final String getFile()  {
        return file;
    }

    public final Map<String, String> getOptions()  {
        return options;
    }
    /**
     * Transient, so the field is null after deserialization, and getMetaClass rebuilds it on
     * demand.
     */
    private transient MetaClass metaClass = $getStaticMetaClass();

    protected MetaClass $getStaticMetaClass()  {
        // A subclass gets its own meta class; only an exact ExportPart uses the cached static
        // ClassInfo.
        if(getClass() != ExportPart.class) {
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
        // A null field, as after deserialization or setMetaClass(null), makes this fall through
        // and recompute the meta class.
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
        // Dispatches by name through the meta class, which lets build scripts call members
        // dynamically.
        return getMetaClass().invokeMethod(this, name, args);
    }

    public Object getProperty(String property)  {
        return getMetaClass().getProperty(this, property);
    }

    public void setProperty(String property, Object newValue)  {
        getMetaClass().setProperty(this, property, newValue);
    }
}

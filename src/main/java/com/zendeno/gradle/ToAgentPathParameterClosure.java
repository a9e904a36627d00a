/*
 * Converts each value to its string form for Groovy's collect, which ProfileOptions uses to turn
 * debug options into the strings it hands to the agent argument builder; owner and this-object are
 * both that ProfileOptions instance.
 */
package com.zendeno.gradle;

import groovy.lang.Closure;
import groovy.lang.MetaClass;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

public class ToAgentPathParameterClosure extends Closure<Object> implements GeneratedClosure {
    public Object doCall(Object opt) {
        return DefaultGroovyMethods.toString(opt);
    }

    public Object call(Object opt) {
        return doCall(opt);
    }

    /**
     * No-argument calls run the one-argument body with null.
     */
    public Object call() {
        return doCall(null);
    }

    public Object doCall() {
        return doCall(null);
    }

    public ToAgentPathParameterClosure(Object owner, Object thisObject) {
        super(owner, thisObject);
    }
    /**
     * Subclasses get a metaclass built per instance; the exact class caches its ClassInfo in a
     * static field on first use.
     */
    protected MetaClass $getStaticMetaClass() {

        if (getClass() != ToAgentPathParameterClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }

        ClassInfo classInfo = $staticClassInfo;
        if (classInfo == null) {
            $staticClassInfo = classInfo = ClassInfo.getClassInfo(getClass());
        }
        return classInfo.getMetaClass();
    }

    private static ClassInfo $staticClassInfo;

    public static transient boolean __$stMC;
}

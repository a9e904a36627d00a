/*
 * Defines the task that collects named comparisons from a build script and turns them, with the
 * sorting flag and snapshot inputs, into a CompareConfig. A script calls comparisons with an
 * action. The action runs against the ComparisonContainer held by the base task, and each
 * comparison call adds an ExportPart to that container's list. createConfig then packs the
 * inherited settings, the export part configs, sortByTime and the converted snapshot files into
 * one CompareConfig. Method calls and property access that the container cannot resolve are passed
 * up to the enclosing task through Groovy dispatch.
 */
package com.zendeno.gradle;

import com.zendeno.buildtools.CompareConfig;

import groovy.lang.MetaClass;

import java.util.Map;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Action;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.InputFiles;

public  class Compare extends AbstractExportTask<Compare.ComparisonContainer> {
    /**
     * Defaults to false and is passed unchanged as the sortByTime argument of CompareConfig.
     */
    @Input
    private boolean sortByTime = false;

    /**
     * Held as raw objects and converted by the inherited toFiles only when createConfig runs; it
     * stays null unless a script sets it.
     */
    @InputFiles
    private Iterable<Object> snapshotFiles;

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    /**
     * Every call runs the action on the same container instance, so repeated comparisons blocks
     * add to one list instead of replacing it. The same instance is returned.
     */
    public ComparisonContainer comparisons(Action<? super ComparisonContainer> action)  {
        action.execute(super.exportPartContainer);
        return (ComparisonContainer)ScriptBytecodeAdapter.castToType(super.exportPartContainer, ComparisonContainer.class);
    }

    @Override
    protected ComparisonContainer createExportPartContainer()  {
        return new ComparisonContainer();
    }

    @Override
    protected CompareConfig createConfig()  {
        // Argument order must match the constructor of CompareConfig; sortByTime and the converted
        // snapshot file list go last.
        return new CompareConfig(getInstallDir(), getObfuscator(), getMappingFile(), getIgnoreErrors(), getCsvSeparator(), getExportPartConfigs(), sortByTime, toFiles(snapshotFiles));
    }

    // Forwards calls that the inner container cannot resolve to this task
    public Object this$dist$invoke$5(String method, Object arg)  {
        // The name passes through a GString with empty text on both sides, so it comes out
        // unchanged. arg, the argument array from methodMissing, is spread into separate
        // arguments, so foo(1, 2) written inside the block reaches this task as foo(1, 2).
        return ScriptBytecodeAdapter.invokeMethodOnCurrentN(Compare.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{method}, new String[]{"", ""})), ScriptBytecodeAdapter.despreadList(new Object[0], new Object[]{arg}, new int[]{0}));
    }

    public void this$dist$set$5(String property, Object arg)  {
        // Sets the named property on this task; it is reached when an assignment inside the
        // comparisons block names a property the container lacks.
        ScriptBytecodeAdapter.setGroovyObjectProperty(arg, Compare.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{property}, new String[]{"", ""})));
        return;
    }

    public Object this$dist$get$5(String property)  {
        // Reads the named property from this task for the container's propertyMissing, so task
        // properties stay visible inside the block.
        return ScriptBytecodeAdapter.getGroovyObjectProperty(Compare.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{property}, new String[]{"", ""})));
    }

    @Override
    protected MetaClass $getStaticMetaClass()  {
        // A runtime subclass gets a meta class built for its own class. Only an exact Compare
        // instance looks up ClassInfo, once, and caches it in the static field.
        if(getClass() != Compare.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo localClassInfo = classInfo;
        if(localClassInfo == null) {
            localClassInfo = ClassInfo.getClassInfo(getClass());
            classInfo = localClassInfo;
        }
        return localClassInfo.getMetaClass();
    }

    public boolean getSortByTime()  {
        return sortByTime;
    }

    /**
     * Returns the same field as getSortByTime, so both getter forms give the same value.
     */
    public boolean isSortByTime()  {
        return sortByTime;
    }

    public void setSortByTime(boolean sortByTime)  {
        this.sortByTime = sortByTime;
    }

    public Iterable<Object> getSnapshotFiles()  {
        return snapshotFiles;
    }

    public void setSnapshotFiles(Iterable<Object> snapshotFiles)  {
        this.snapshotFiles = snapshotFiles;
    }

    public class ComparisonContainer extends ExportPartContainer {
        private static ClassInfo classInfo;
        public static transient boolean __$stMC;

        public ComparisonContainer()  {
        }

        /**
         * Appends in call order, so the list keeps the order in which the script declares
         * comparisons. A duplicate name is added again, not merged. The command becomes the
         * ExportPart's file value, and the options map is stored as passed.
         */
        public void comparison(String name, String command, Map<String, String> options)  {
            getExportParts().add(new ExportPart(name, command, options));
        }

        public Object methodMissing(String name, Object args)  {
            // Reached when the block calls a method the container lacks; the call goes on to the
            // enclosing task instance.
            return Compare.this.this$dist$invoke$5(name, args);
        }

        public static Object $static_methodMissing(String name, Object args)  {
            // With no task instance available, the static form resolves the name against the
            // Compare class itself.
            return ScriptBytecodeAdapter.invokeMethodN(ComparisonContainer.class, Compare.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})), ScriptBytecodeAdapter.despreadList(new Object[0], new Object[]{args}, new int[]{0}));
        }

        public void propertyMissing(String name, Object arg)  {
            // Unknown property assignments inside the block are applied to the enclosing task.
            Compare.this.this$dist$set$5(name, arg);
        }

        public static void $static_propertyMissing(String name, Object arg)  {
            ScriptBytecodeAdapter.setProperty(arg, null, Compare.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})));
        }

        public Object propertyMissing(String name)  {
            return Compare.this.this$dist$get$5(name);
        }

        public static Object $static_propertyMissing(String name)  {
            return ScriptBytecodeAdapter.getProperty(ComparisonContainer.class, Compare.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})));
        }

        public void comparison(String name, String command)  {
            // Same as the three-argument form with an empty options map, so comparison('a', 'b')
            // stores an ExportPart named a with file b and no options.
            comparison(name, command, ScriptBytecodeAdapter.createMap(new Object[0]));
        }

        @Override
        protected MetaClass $getStaticMetaClass()  {
            // Uses the same caching rule as the task, with its own static ClassInfo field for this
            // container class.
            if(getClass() != ComparisonContainer.class) {
                return ScriptBytecodeAdapter.initMetaClass(this);
            }
            ClassInfo localClassInfo = classInfo;
            if(localClassInfo == null) {
                localClassInfo = ClassInfo.getClassInfo(getClass());
                classInfo = localClassInfo;
            }
            return localClassInfo.getMetaClass();
        }
    }
}

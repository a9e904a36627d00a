/*
 * Defines the task that collects named views from a build script and turns them, with a session id
 * and a snapshot file, into an ExportConfig. A script calls views with an action that runs against
 * the ViewContainer held by the base task. Each view call adds an ExportPart to that container's
 * list. createConfig then packs the inherited settings, the export part configs, sessionId and
 * snapshotFile into one ExportConfig. Method calls and property access that the container cannot
 * resolve are forwarded to the enclosing task.
 */
package com.zendeno.gradle;

import com.zendeno.buildtools.ExportConfig;

import groovy.lang.MetaClass;

import java.io.File;
import java.util.Map;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;
import org.gradle.api.Action;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;

public  class Export extends AbstractExportTask<Export.ViewContainer> {
    /**
     * Marked optional, so the task accepts a null session id, which is passed to ExportConfig as
     * is.
     */
    @Input
    @Optional
    private String sessionId;

    /**
     * Not marked optional, unlike sessionId, so Gradle's input validation requires a value. The
     * File is passed to ExportConfig without any check that it exists.
     */
    @Input
    private File snapshotFile;

    private static ClassInfo classInfo;
    public static transient boolean __$stMC;

    public ViewContainer views(Action<? super ViewContainer> action)  {
        // Repeated views blocks run against the same container, so their views accumulate in one
        // list.
        action.execute(super.exportPartContainer);
        return (ViewContainer)ScriptBytecodeAdapter.castToType(super.exportPartContainer, ViewContainer.class);
    }

    @Override
    protected ViewContainer createExportPartContainer()  {
        // Each call yields a new container whose part list starts empty.
        return new ViewContainer();
    }

    @Override
    protected ExportConfig createConfig()  {
        // Argument order must match the constructor of ExportConfig; sessionId may be null.
        return new ExportConfig(getInstallDir(), getObfuscator(), getMappingFile(), getIgnoreErrors(), getCsvSeparator(), getExportPartConfigs(), sessionId, snapshotFile);
    }

    // Forwards calls that the inner container cannot resolve to this task
    public Object this$dist$invoke$5(String method, Object arg)  {
        // The name passes through a GString with empty text on both sides and comes out unchanged.
        // arg, the argument array from methodMissing, is spread so that foo(1, 2) inside the block
        // reaches this task as foo(1, 2).
        return ScriptBytecodeAdapter.invokeMethodOnCurrentN(Export.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{method}, new String[]{"", ""})), ScriptBytecodeAdapter.despreadList(new Object[0], new Object[]{arg}, new int[]{0}));
    }

    public void this$dist$set$5(String property, Object arg)  {
        // Applies an unknown property assignment from the views block to this task.
        ScriptBytecodeAdapter.setGroovyObjectProperty(arg, Export.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{property}, new String[]{"", ""})));
        return;
    }

    public Object this$dist$get$5(String property)  {
        // Reads the named property from this task, keeping task properties visible inside the
        // views block.
        return ScriptBytecodeAdapter.getGroovyObjectProperty(Export.class, this, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{property}, new String[]{"", ""})));
    }

    @Override
    protected MetaClass $getStaticMetaClass()  {
        // A runtime subclass gets a meta class for its own class, while an exact Export caches
        // ClassInfo in the static field on first use.
        if(getClass() != Export.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo localClassInfo = classInfo;
        if(localClassInfo == null) {
            localClassInfo = ClassInfo.getClassInfo(getClass());
            classInfo = localClassInfo;
        }
        return localClassInfo.getMetaClass();
    }

    public String getSessionId()  {
        return sessionId;
    }

    public void setSessionId(String sessionId)  {
        this.sessionId = sessionId;
    }

    public File getSnapshotFile()  {
        return snapshotFile;
    }

    public void setSnapshotFile(File snapshot)  {
        // The script property is still snapshotFile, named by the getter and setter, whatever the
        // parameter is called.
        this.snapshotFile = snapshot;
    }

    public class ViewContainer extends ExportPartContainer {
        private static ClassInfo classInfo;
        public static transient boolean __$stMC;

        public ViewContainer()  {
        }

        public void view(String name, String command, Map<String, String> options)  {
            // Appends in call order with no check for duplicate names. The command argument
            // becomes the ExportPart's file value.
            getExportParts().add(new ExportPart(name, command, options));
        }

        public Object methodMissing(String name, Object args)  {
            // Forwards an unknown method call in the block to the enclosing task instance.
            return Export.this.this$dist$invoke$5(name, args);
        }

        public static Object $static_methodMissing(String name, Object args)  {
            // With no task instance available, the static form resolves the name against the
            // Export class itself.
            return ScriptBytecodeAdapter.invokeMethodN(ViewContainer.class, Export.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})), ScriptBytecodeAdapter.despreadList(new Object[0], new Object[]{args}, new int[]{0}));
        }

        public void propertyMissing(String name, Object arg)  {
            Export.this.this$dist$set$5(name, arg);
        }

        public static void $static_propertyMissing(String name, Object arg)  {
            ScriptBytecodeAdapter.setProperty(arg, null, Export.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})));
        }

        public Object propertyMissing(String name)  {
            return Export.this.this$dist$get$5(name);
        }

        public static Object $static_propertyMissing(String name)  {
            return ScriptBytecodeAdapter.getProperty(ViewContainer.class, Export.class, (String)ShortTypeHandling.castToString(new GStringImpl(new Object[]{name}, new String[]{"", ""})));
        }

        public void view(String name, String command)  {
            // Same as the three-argument form with an empty options map.
            view(name, command, ScriptBytecodeAdapter.createMap(new Object[0]));
        }

        @Override
        protected MetaClass $getStaticMetaClass()  {
            if(getClass() != ViewContainer.class) {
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

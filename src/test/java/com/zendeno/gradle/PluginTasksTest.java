/*
 * Drives each task type of the com.zendeno plugin through its actions on a ProjectBuilder project.
 * Before every test, the zendeno extension's install directory is set to stubs. run first applies
 * the type validation that Gradle performs before execution, so a task class with invalid property
 * metadata fails here too. Results are read from files that the tools write into the temporary
 * project directory, from captured output, or from the exceptions raised for missing settings.
 */
package com.zendeno.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zendeno.agent.AgentEnvironment;
import groovy.ui.GroovyMain;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.TaskInternal;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.internal.tasks.properties.TaskScheme;
import org.gradle.api.tasks.SourceSet;
import org.gradle.api.tasks.SourceSetContainer;
import org.gradle.internal.reflect.DefaultTypeValidationContext;
import org.gradle.process.internal.ExecException;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through the plugin as Gradle joins it: applied by id to a ProjectBuilder project, the
 * zendeno extension pointed at the stand-in installation in stubs/, the task actions run.
 */
class PluginTasksTest {
    /**
     * Resolved against the working directory, so tests must run from the directory that holds
     * stubs.
     */
    private static final File STUBS = new File("stubs").getAbsoluteFile();
    /**
     * The expected agent argument prefix, built with the running platform's library folder so it
     * matches what the tasks produce.
     */
    private static final String AGENT = "-agentpath:" + new File(STUBS, "bin/" + AgentEnvironment.getRelativeLibraryPath());

    @TempDir
    File projectDir;

    private Project project;

    private ZendeNoExtension zendeno;

    @BeforeEach
    void applyPlugin() {
        project = ProjectBuilder.builder().withProjectDir(projectDir).build();
        project.getPluginManager().apply("com.zendeno");
        zendeno = (ZendeNoExtension) project.getExtensions().getByName("zendeno");
        // Every test starts from a valid install directory; tests that need another value set it
        // again.
        zendeno.setInstallDir(STUBS);
    }

    /** Makes Gradle's check of the task's type, as Gradle does before it executes a task, then runs its actions. */
    private void run(Task task) {
        Class<?> type = ((TaskInternal) task).getTaskIdentity().getTaskType();
        // Collects the problems of the task's own class through Gradle's inspection metadata;
        // throwOnProblemsOf raises them before any action runs.
        DefaultTypeValidationContext context = DefaultTypeValidationContext.withRootType(type, false);
        ((ProjectInternal) project).getServices().get(TaskScheme.class).getInspectionScheme().getMetadataStore()
                .getTypeMetadata(type).visitValidationFailures(null, context);
        DefaultTypeValidationContext.throwOnProblemsOf(type, context.getProblems());
        for (Action<? super Task> action : task.getActions()) {
            action.execute(task);
        }
    }

    private File snapshot(String name) throws IOException {
        // Writes the text snapshot to the file and returns it, so the tools find an existing file.
        return Files.writeString(new File(projectDir, name).toPath(), "snapshot").toFile();
    }

    private String read(String path) throws IOException {
        return Files.readString(new File(projectDir, path).toPath());
    }

    private JavaProfile groovyProgram(String script) {
        JavaProfile task = project.getTasks().create("profile", JavaProfile.class);
        task.getMainClass().set(GroovyMain.class.getName());
        // The classpath is the code source that holds GroovyMain, so the child JVM can load it and
        // run the -e script.
        task.setClasspath(project.files(GroovyMain.class.getProtectionDomain().getCodeSource().getLocation()));
        task.args("-e", script);
        // Every program built here is offline, so the expected agent options start with offline.
        task.setOffline(true);
        return task;
    }

    @Test
    void setAgentPathPropertyStoresTheAgentArgument() {
        SetAgentpathProperty task = (SetAgentpathProperty) project.getTasks().getByName("setAgentPathProperty");
        task.setNowait(true);
        task.setSessionId(3);
        task.setDebugOptions(Arrays.asList("trace", 7));
        // The first run fails before any action because propertyName is unset; the mixed debug
        // list of a string and a number is later joined as trace,7 after the id.
        assertEquals("The property \"propertyName\" must be set", assertThrows(IllegalArgumentException.class, () -> run(task)).getMessage());
        task.setPropertyName("agentPath");
        run(task);
        assertEquals(AGENT + "=nowait,id=3,trace,7", project.getExtensions().getExtraProperties().get("agentPath"));
    }

    @Test
    void installDirMustHoldTheAgentJar() {
        SetAgentpathProperty task = (SetAgentpathProperty) project.getTasks().getByName("setAgentPathProperty");
        task.setPropertyName("agentPath");
        // The checks come in order: an unset install directory, then a missing directory, then a
        // directory without bin/agent.jar.
        zendeno.setInstallDir(null);
        assertEquals("property \"installDir\" must be set in the 'zendeno' block", assertThrows(IllegalArgumentException.class, () -> run(task)).getMessage());
        File missing = new File(projectDir, "missing");
        zendeno.setInstallDir(missing);
        assertEquals("installation directory \"" + missing + "\" does not exist", assertThrows(RuntimeException.class, () -> run(task)).getMessage());
        zendeno.setInstallDir(projectDir);
        assertEquals("Agent JAR file \"" + new File(projectDir, "bin/agent.jar") + "\" does not exist", assertThrows(RuntimeException.class, () -> run(task)).getMessage());
    }

    @Test
    void javaProfileRunsTheMainClassWithTheAgentOnce() {
        JavaProfile task = groovyProgram("println 'profiled program'");
        task.setSessionId(80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        task.setStandardOutput(out);
        run(task);
        // Running twice shows that the agent argument is added to the JVM arguments only once,
        // while the program runs and prints both times.
        run(task);
        String once = "stand-in agent: offline,id=80\nprofiled program\n";
        assertEquals(once + once, out.toString());
        assertEquals(Collections.singletonList(AGENT + "=offline,id=80"), task.getJvmArgs());
    }

    @Test
    void javaProfileCreateProcessEchoesWithThePrefix() throws Exception {
        JavaProfile task = groovyProgram("println 'started'");
        task.setCallTreeMode("sampling");
        task.setRecording("cpu");
        task.setSnapshotFile("build/out.snapshot");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // createProcess returns a running process; the loop polls up to 100 times every 50 ms,
            // about five seconds in all, because the echoed output can arrive after waitFor
            // returns.
            assertEquals(0, task.createProcess("[child] ").waitFor());
            for (int wait = 0; wait < 100 && !out.toString().contains("[child] started"); wait++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(stdout);
        }
        // The relative snapshot path build/out.snapshot is expected to be resolved against the
        // project directory.
        String options = "offline,callTreeMode=sampling,snapshot=" + new File(projectDir, "build/out.snapshot") + ",recording=cpu";
        assertEquals("[child] stand-in agent: " + options + "\n[child] started\n", out.toString());
    }

    @Test
    void testProfileTakesTheTestSuiteAndAddsTheAgent() {
        project.getPluginManager().apply("java");
        TestProfile task = project.getTasks().create("profileTests", TestProfile.class);
        task.setOffline(true);
        ((ProjectInternal) project).getProjectEvaluationBroadcaster().afterEvaluate(project, ((ProjectInternal) project).getState());
        SourceSet test = project.getExtensions().getByType(SourceSetContainer.class).getByName("test");
        assertEquals(test.getOutput().getClassesDirs().getFiles(), task.getTestClassesDirs().getFiles());
        assertEquals(test.getRuntimeClasspath().getFiles(), task.getClasspath().getFiles());
        // ProjectBuilder cannot start Gradle's test workers, so the fork itself fails.
        assertThrows(RuntimeException.class, () -> run(task));
        // The fork fails, but the offline agent argument was already added to the JVM arguments.
        assertEquals(Collections.singletonList(AGENT + "=offline"), task.getJvmArgs());
        // A task registered lazily is created after the project is evaluated and takes the suite at once.
        ((ProjectInternal) project).getState().configured();
        TestProfile late = project.getTasks().register("lateTests", TestProfile.class).get();
        assertEquals(test.getOutput().getClassesDirs().getFiles(), late.getTestClassesDirs().getFiles());
    }

    @Test
    void exportWritesEachView() throws IOException {
        Export task = project.getTasks().create("export", Export.class);
        task.setSnapshotFile(snapshot("a.snapshot"));
        task.setCsvSeparator(";");
        task.views(views -> {
            // Each view's name, output path and option map becomes one part; the second view has
            // no options.
            views.view("CallTree", "out/tree.html", Map.of("threads", "main"));
            views.view("HotSpots", "hot.csv");
        });
        run(task);
        // The written content repeats the part, its options, the absolute snapshot path and the
        // tool options, and shows that ignoreerrors is false by default.
        String snapshots = "\nsnapshots: " + new File(projectDir, "a.snapshot") + "\ntool options: -ignoreerrors=false -csvseparator=;\n";
        assertEquals("part: CallTree\noptions: -threads=main" + snapshots, read("out/tree.html"));
        assertEquals("part: HotSpots\noptions: " + snapshots, read("hot.csv"));
        task.setSnapshotFile(new File(projectDir, "none.snapshot"));
        // A missing snapshot file makes the tool fail, and that failure surfaces as ExecException.
        assertThrows(ExecException.class, () -> run(task));
    }

    @Test
    void compareWritesEachComparison() throws IOException {
        Compare task = project.getTasks().create("compare", Compare.class);
        // Without snapshot files, the task fails before the tool is started.
        assertEquals("The property 'snapshotFiles' must be specified", assertThrows(IllegalArgumentException.class, () -> run(task)).getMessage());
        snapshot("a.snapshot");
        snapshot("b.snapshot");
        // Snapshot files given as relative strings are resolved against the project directory, as
        // the expected output shows.
        task.setSnapshotFiles(Arrays.asList("a.snapshot", "b.snapshot"));
        task.setSortByTime(true);
        task.comparisons(comparisons -> comparisons.comparison("CallTree", "diff/tree.xml"));
        run(task);
        assertEquals("part: CallTree\noptions: \nsnapshots: " + new File(projectDir, "a.snapshot") + " " + new File(projectDir, "b.snapshot")
                + "\ntool options: -ignoreerrors=false -sortbytime=true\n", read("diff/tree.xml"));
        task.setSnapshotFiles(Arrays.asList("a.snapshot", "c.snapshot"));
        // c.snapshot was never written, so the tool fails.
        assertThrows(ExecException.class, () -> run(task));
    }

    @Test
    void analyzeWritesAnAnalysisBesideEachSnapshot() throws IOException {
        Analyze task = project.getTasks().create("analyze", Analyze.class);
        assertEquals("The property 'snapshotFiles' must be specified", assertThrows(IllegalArgumentException.class, () -> run(task)).getMessage());
        List<File> snapshots = Arrays.asList(snapshot("a.snapshot"), snapshot("b.snapshot"));
        // An unmodifiable list is accepted, so the task must not change the list it receives.
        task.setSnapshotFiles(Collections.unmodifiableList(snapshots));
        task.setRetainWeak(true);
        run(task);
        for (File snapshot : snapshots) {
            // Only retainweak was set; the other flags show the defaults: removeunreferenced,
            // retainsoft and retained true, retainphantom and retainfinalizer false.
            assertEquals("analysis of: " + snapshot + "\noptions: -removeunreferenced=true -retainsoft=true -retainweak=true"
                    + " -retainphantom=false -retainfinalizer=false -retained=true\n", read(snapshot.getName() + ".analysis"));
        }
        task.setSnapshotFiles(Collections.singletonList("c.snapshot"));
        // A single string path is accepted as well, and the missing c.snapshot makes the run fail.
        assertThrows(ExecException.class, () -> run(task));
    }
}

/*
 * A Gradle Test task that attaches the profiler agent to the forked test JVM just before the tests
 * run. Its profiling options all forward to one private ProfileOptionsImpl and are declared as
 * task inputs. On Gradle 8.1 or newer the constructor points the task's test classes dirs and
 * classpath at the default "test" JVM test suite, deferred until the project has been evaluated.
 * executeTests then adds the agent parameter to the task's own fork options and hands over to the
 * standard Test execution.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.CallTreeMode
import com.zendeno.buildtools.ProfilerOptions
import java.io.File
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.jvm.JvmTestSuite
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.testing.Test
import org.gradle.process.JavaForkOptions
import org.gradle.testing.base.TestingExtension
import org.gradle.util.GradleVersion

/**
 * Runs tests with ZendeNo instrumentation.
 */
abstract class TestProfile() : Test(), ProfileOptions {
    /**
     * Holds all option state; the overrides below read and write through to it.
     */
    private val profileOptions = ProfileOptionsImpl()

    init {
        // Lists the task under the "ZendeNo" group in task listings.
        group = ZendeNoPlugin.TASK_GROUP

        // Take test classes dirs and classpath from the default "test" suite
        if (GradleVersion.current() >= GradleVersion.version("8.1")) {
            // Runs after the project is evaluated, or at once when the task is created after that
            // (a lazily registered task), so the "test" suite has been registered by the time it is
            // looked up. On Gradle before 8.1 nothing is set here and the Test defaults stay.
            val takeTestSuite = object : Action<Project> {
                override fun execute(project: Project) {
                    // Reads from the enclosing task's project, not the Action argument; getByType
                    // throws if the project has no TestingExtension.
                    val testing = this@TestProfile.project.extensions.getByType(TestingExtension::class.java)
                    // A missing suite, or one that is not a JvmTestSuite, gives null, and then the
                    // task keeps its current dirs and classpath.
                    val testSuite: JvmTestSuite? = testing.suites.findByName("test") as? JvmTestSuite
                    testSuite?.let {
                        // Wrapping the suite in a provider lets map defer reading its output dirs
                        // and runtime classpath until the file collections are resolved, so later
                        // changes to the suite's source set still count.
                        val suiteProvider = this@TestProfile.project.provider { it }
                        // Replaces the task's classes dirs rather than adding to them;
                        // project.files keeps the mapped provider lazy.
                        this@TestProfile.setTestClassesDirs(
                            this@TestProfile.project.files(
                                suiteProvider.map { suite -> suite.sources.output.classesDirs }
                            )
                        )
                        // Same lazy wiring for the runtime classpath, so the compiled tests and
                        // their dependencies reach the forked JVM.
                        this@TestProfile.setClasspath(
                            this@TestProfile.project.files(
                                suiteProvider.map { suite -> suite.sources.runtimeClasspath }
                            )
                        )
                    }
                }
            }
            // afterEvaluate cannot be registered on a project whose evaluation has already
            // finished, so that case calls the action directly.
            if (project.state.executed) takeTestSuite.execute(project) else project.afterEvaluate(takeTestSuite)
        }
    }

    /**
     * Overrides the Test hook that runs the tests, so the agent is added at execution time, once
     * all option values are final.
     */
    override fun executeTests() {
        // The task itself is the JavaForkOptions target, so the agent goes into this task's JVM
        // arguments; it has to come before super.executeTests, which launches the test workers.
        addAgentParameter(this, project)
        super.executeTests()
    }

    @get:Input
    @get:Optional
    override var debugOptions: Iterable<Any>?
        get() = profileOptions.debugOptions
        set(value) {
            profileOptions.debugOptions = value
        }

    @get:Input
    override var port: Int
        get() = profileOptions.port
        set(value) {
            profileOptions.port = value
        }

    @get:Input
    override var nowait: Boolean
        get() = profileOptions.nowait
        set(value) {
            profileOptions.nowait = value
        }

    @get:Input
    override var offline: Boolean
        get() = profileOptions.offline
        set(value) {
            profileOptions.offline = value
        }

    @get:InputFile
    @get:Optional
    override var configFile: File?
        get() = profileOptions.configFile
        set(value) {
            profileOptions.configFile = value
        }

    @get:Input
    override var sessionId: Int
        get() = profileOptions.sessionId
        set(value) {
            profileOptions.sessionId = value
        }

    @get:Input
    @get:Optional
    override var callTreeMode: CallTreeMode?
        get() = profileOptions.callTreeMode
        set(value) {
            profileOptions.callTreeMode = value
        }

    @get:Input
    @get:Optional
    override var lineNumbers: Boolean?
        get() = profileOptions.lineNumbers
        set(value) {
            profileOptions.lineNumbers = value
        }

    @get:Input
    @get:Optional
    override var profile: Any?
        get() = profileOptions.profile
        set(value) {
            profileOptions.profile = value
        }

    @get:Input
    @get:Optional
    override var compact: Any?
        get() = profileOptions.compact
        set(value) {
            profileOptions.compact = value
        }

    @get:Input
    @get:Optional
    override var ignore: Any?
        get() = profileOptions.ignore
        set(value) {
            profileOptions.ignore = value
        }

    @get:Input
    @get:Optional
    override var snapshotFile: Any?
        get() = profileOptions.snapshotFile
        set(value) {
            profileOptions.snapshotFile = value
        }

    @get:Input
    @get:Optional
    override var recording: Any?
        get() = profileOptions.recording
        set(value) {
            profileOptions.recording = value
        }

    @get:Input
    @get:Optional
    override var duration: String?
        get() = profileOptions.duration
        set(value) {
            profileOptions.duration = value
        }

    @get:Input
    @get:Optional
    override var delay: String?
        get() = profileOptions.delay
        set(value) {
            profileOptions.delay = value
        }

    override fun addAgentParameter(javaForkOptions: JavaForkOptions, project: Project) {
        profileOptions.addAgentParameter(javaForkOptions, project)
    }

    /**
     * String form of the callTreeMode setter; turning the name into a mode is left to the
     * delegate.
     */
    override fun setCallTreeMode(callTreeMode: String) {
        profileOptions.setCallTreeMode(callTreeMode)
    }

    /**
     * Gives the same agent parameter that executeTests applies, for use outside the task.
     */
    override fun toAgentPathParameter(project: Project): String {
        return profileOptions.toAgentPathParameter(project)
    }

    override fun createOfflineSessionConfig(project: Project): ProfilerOptions = profileOptions.createOfflineSessionConfig(project)
}

/*
 * Gradle JavaExec task that runs a Java program with a profiling agent added to its JVM arguments.
 * Every ProfileOptions property is delegated to a private ProfileOptionsImpl and is declared here
 * as a task input. exec() adds the agent argument and then runs through JavaExec. createProcess()
 * builds the same java command line by hand and starts it as a child process, and a daemon thread
 * echoes the child's merged output to standard output. Both paths go through applyAgentParameter,
 * which adds the argument only once per task.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.CallTreeMode
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.gradle.api.Project
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.JavaExec
import org.gradle.api.tasks.Optional
import org.gradle.internal.jvm.Jvm
import org.gradle.process.JavaForkOptions
import org.slf4j.LoggerFactory

@Suppress("unused")
abstract class JavaProfile : JavaExec(), ProfileOptions {

    /**
     * Backing store for all profile options; it also records whether the agent argument was added,
     * so calling both exec and createProcess on one task does not add it twice.
     */
    private val profileOptions = ProfileOptionsImpl()

    /**
     * Child started by the latest createProcess call, which also returns it to the caller.
     */
    private var process: Process? = null

    override fun exec() {
        applyAgentParameter()

        super.exec()
    }

    /**
     * Starts the program outside JavaExec and returns without waiting for it. outputPrefix is put
     * in front of each echoed line, so a prefix of "[app] " turns "ready" into "[app] ready".
     */
    fun createProcess(outputPrefix: String = ""): Process? {
        applyAgentParameter()

        // The working directory is created first because ProcessBuilder cannot start a process in
        // a directory that does not exist.
        workingDir.mkdirs()

        // Stderr is merged into stdout so that one gobbler thread drains both streams; a pipe that
        // nobody reads can block the child once its buffer fills.
        val processBuilder = ProcessBuilder(buildCommandLine())
            .redirectErrorStream(true)
            .directory(workingDir)

        Companion.logger.info("running process: {}", processBuilder.command().joinToString(" "))

        val process = processBuilder.start()

        process?.let {
            val streamGobbler = StreamGobbler(it.inputStream, outputPrefix)

            streamGobbler.start()
        }

        this.process = process

        return this.process
    }

    /**
     * Builds the command in this order: the java executable of the JVM running Gradle, then
     * jvmArgs (which hold the agent argument once it has been applied), then -cp with the
     * classpath joined by the platform separator, then the main class and the program args. For
     * example: [java, <agent arg>, -cp, a.jar:b.jar, com.x.Main, arg1].
     */
    private fun buildCommandLine(): List<String> {
        val commandLine = ArrayList<String>()
        commandLine.add(Jvm.current().javaExecutable.absoluteFile.absolutePath)

        commandLine.addAll(jvmArgs!!)
        commandLine.add("-cp")
        commandLine.add(classpath.asPath)

        val main = mainClass.get() ?: throw IllegalArgumentException("property 'main' must be set")
        commandLine.add(main)

        commandLine.addAll(args!!)

        return commandLine
    }

    // Echoes each line of the child process output with the given prefix
    private class StreamGobbler(val inputStream: InputStream, val outputPrefix: String) : Thread() {
        init {
            // Daemon thread, so a reader that is still running does not keep the Gradle JVM alive.
            isDaemon = true
        }

        override fun run() {
            try {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)

                // Reads until the child closes its output; forEachLine closes the reader when it
                // finishes.
                bufferedReader.forEachLine { println(outputPrefix + it) }
            } catch (e: IOException) {
                // A read failure is printed rather than rethrown, so it ends only this thread.
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes this task as the JavaForkOptions, so the argument lands in the task's own jvmArgs,
     * which both super.exec and buildCommandLine read.
     */
    private fun applyAgentParameter() {
        addAgentParameter(this, project)
    }

    /**
     * Every property below only forwards to profileOptions; the annotations make Gradle include
     * the values in up-to-date checks.
     */
    @get:Optional
    @get:Input
    override var debugOptions: Iterable<Any>?
        get() = profileOptions.debugOptions
        set(o) {
            profileOptions.debugOptions = o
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

    @get:Optional
    @get:InputFile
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

    @get:Optional
    @get:Input
    override var callTreeMode: CallTreeMode?
        get() = profileOptions.callTreeMode
        set(value) {
            profileOptions.callTreeMode = value
        }

    @get:Optional
    @get:Input
    override var lineNumbers: Boolean?
        get() = profileOptions.lineNumbers
        set(value) {
            profileOptions.lineNumbers = value
        }

    @get:Optional
    @get:Input
    override var profile: Any?
        get() = profileOptions.profile
        set(value) {
            profileOptions.profile = value
        }

    @get:Optional
    @get:Input
    override var compact: Any?
        get() = profileOptions.compact
        set(value) {
            profileOptions.compact = value
        }

    @get:Optional
    @get:Input
    override var ignore: Any?
        get() = profileOptions.ignore
        set(value) {
            profileOptions.ignore = value
        }

    @get:Optional
    @get:Input
    override var snapshotFile: Any?
        get() = profileOptions.snapshotFile
        set(value) {
            profileOptions.snapshotFile = value
        }

    @get:Optional
    @get:Input
    override var recording: Any?
        get() = profileOptions.recording
        set(value) {
            profileOptions.recording = value
        }

    @get:Optional
    @get:Input
    override var duration: String?
        get() = profileOptions.duration
        set(value) {
            profileOptions.duration = value
        }

    @get:Optional
    @get:Input
    override var delay: String?
        get() = profileOptions.delay
        set(value) {
            profileOptions.delay = value
        }

    override fun addAgentParameter(javaForkOptions: JavaForkOptions, project: Project) {
        profileOptions.addAgentParameter(javaForkOptions, project)
    }

    /**
     * Lets build scripts set the mode by name; the parsing is done in profileOptions.
     */
    override fun setCallTreeMode(callTreeMode: String) {
        profileOptions.setCallTreeMode(callTreeMode)
    }

    override fun toAgentPathParameter(project: Project) = profileOptions.toAgentPathParameter(project)

    override fun createOfflineSessionConfig(project: Project) = profileOptions.createOfflineSessionConfig(project)

    companion object {
        private val logger = LoggerFactory.getLogger(JavaProfile::class.simpleName)
    }
}

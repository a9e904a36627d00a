/*
 * Computes the profiler's agentpath VM parameter from the configured profiling options and stores
 * it as a project extra property under a name the build chooses, so other build logic can read it.
 * Every option property and the four interface methods forward to one private ProfileOptionsImpl,
 * which holds all option state; the task itself adds only propertyName. The annotations on the
 * getters declare these values as task inputs, with optional ones allowed to be null. propertyName
 * must be set before the action runs, or the task fails.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.CallTreeMode
import com.zendeno.buildtools.ProfilerOptions
import java.io.File
import org.gradle.api.Project
import org.gradle.api.internal.ConventionTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.process.JavaForkOptions

/**
 * Sets the agentpath VM parameter as an extra property of the project.
 */
open class SetAgentpathProperty : ConventionTask(), ProfileOptions {
    /**
     * Sole holder of the option values; the overrides below only read and write through to it.
     */
    private val profileOptions = ProfileOptionsImpl()

    /**
     * Name of the extra property to write; left null, it makes the task action throw.
     */
    @get:Input
    var propertyName: String? = null

    @TaskAction
    fun setProperty() {
        // Copying to a local narrows the mutable property to non-null, so a missing name fails
        // with IllegalArgumentException instead of writing under a null key.
        val propertyName = this.propertyName ?: throw IllegalArgumentException("The property \"propertyName\" must be set")
        // The parameter is built only when the action runs, so it reflects option values set up to
        // execution time; an extra property of the same name is replaced.
        project.extensions.extraProperties[propertyName] = toAgentPathParameter(project)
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

    @get:Input
    @get:Optional
    override var debugOptions: Iterable<Any>?
        get() = profileOptions.debugOptions
        set(value) {
            profileOptions.debugOptions = value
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
     * Returns the same string the action stores, and can be called with any project.
     */
    override fun toAgentPathParameter(project: Project): String = profileOptions.toAgentPathParameter(project)

    override fun createOfflineSessionConfig(project: Project): ProfilerOptions = profileOptions.createOfflineSessionConfig(project)

}

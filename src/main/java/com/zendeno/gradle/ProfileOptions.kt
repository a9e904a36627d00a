/*
 * Contract for the profiling settings shared by tasks, with default methods that turn those
 * settings into the agent's command-line argument. toAgentPathParameter packs the install
 * directory, connection and session settings into LaunchOptions. It also nests the filter and
 * recording settings built by createOfflineSessionConfig, and AgentArgumentBuilder renders the
 * final string. Implementers only supply storage for the properties plus addAgentParameter and
 * setCallTreeMode.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.AgentArgumentBuilder
import com.zendeno.buildtools.CallTreeMode
import com.zendeno.buildtools.LaunchOptions
import com.zendeno.buildtools.ProfilerOptions
import java.io.File
import org.gradle.api.Project
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Optional
import org.gradle.process.JavaForkOptions

interface ProfileOptions {
    @get:Input
    var port: Int

    @get:Input
    var nowait: Boolean

    @get:Input
    var offline: Boolean

    @get:Optional
    @get:InputFile
    var configFile: File?

    @get:Input
    var sessionId: Int

    @get:Optional
    @get:Input
    var callTreeMode: CallTreeMode?

    @get:Optional
    @get:Input
    var lineNumbers: Boolean?

    @get:Optional
    @get:Input
    var profile: Any?

    @get:Optional
    @get:Input
    var compact: Any?

    @get:Optional
    @get:Input
    var ignore: Any?

    @get:Optional
    @get:Input
    var snapshotFile: Any?

    @get:Optional
    @get:Input
    var recording: Any?

    @get:Optional
    @get:Input
    var duration: String?

    @get:Optional
    @get:Input
    var delay: String?

    @get:Optional
    @get:Input
    var debugOptions: Iterable<Any>?

    fun addAgentParameter(javaForkOptions: JavaForkOptions, project: Project)

    fun setCallTreeMode(callTreeMode: String)

    /**
     * Looks up the install directory from the project on every call; each debugOptions element is
     * converted with toString, and a null debugOptions stays null.
     */
    fun toAgentPathParameter(project: Project): String {
        val launchOptions = LaunchOptions(
            InstallHelper.getInstallDir(project),
            port,
            nowait,
            offline,
            configFile,
            sessionId,
            createOfflineSessionConfig(project),
            debugOptions?.map { it.toString() }
        )

        return AgentArgumentBuilder.buildAgentArgument(launchOptions)
    }

    /**
     * Each filter's enabled flag only records whether the filter was set, so even an empty list
     * enables it. For example, profile = listOf("com.a.*") gives true and ["com.a.*"], while
     * profile = null gives false and null. snapshotFile is resolved against the project directory.
     */
    fun createOfflineSessionConfig(project: Project): ProfilerOptions {
        val profileFilter = profile
        val compactFilter = compact
        val ignoreFilter = ignore

        return ProfilerOptions(
            callTreeMode,
            lineNumbers,
            profileFilter != null,
            profileFilter.toStringList(),
            compactFilter != null,
            compactFilter.toStringList(),
            ignoreFilter != null,
            ignoreFilter.toStringList(),
            snapshotFile.resolveFilePath(project),
            recording.toStringList(),
            duration,
            delay
        )
    }
}

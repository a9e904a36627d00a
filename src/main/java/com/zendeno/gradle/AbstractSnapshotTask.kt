/*
 * Base Gradle task that turns a subclass-built SnapshotConfig into a command line and runs it as
 * an external process. process() calls createConfig, converts the result with toArguments, and
 * executes it through an ExecAction obtained from the task's services. installDir and toFiles help
 * subclasses resolve paths against the project.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.SnapshotConfig
import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction
import org.gradle.process.internal.ExecActionFactory

abstract class AbstractSnapshotTask : DefaultTask() {

    @get:Input
    @get:Optional
    var obfuscator: String? = null

    @get:InputFile
    @get:Optional
    var mappingFile: File? = null

    init {
        group = ZendeNoPlugin.TASK_GROUP
    }

    @TaskAction
    fun process() {
        val snapshotConfig = createConfig()
        val execAction = services.get(ExecActionFactory::class.java).newExecAction()

        val args = snapshotConfig.toArguments()
        execAction.commandLine(*args)
        execAction.execute()
    }

    protected abstract fun createConfig(): SnapshotConfig

    /**
     * Marked Internal so the install location is not tracked as a task input; it is looked up from
     * the project on every access.
     */
    @get:Internal
    protected val installDir: File
        get() = InstallHelper.getInstallDir(project)

    protected fun toFiles(objects: Iterable<Any>): Collection<File> = project.files(objects).files
}

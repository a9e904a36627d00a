/*
 * Configures a snapshot comparison task whose comparisons block fills the shared part container.
 * createConfig combines those parts, the export options, the sort flag and the resolved snapshot
 * files into a CompareConfig.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.CompareConfig
import org.gradle.api.Action
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles

open class Compare : AbstractExportTask<ComparisonContainer>() {
    @get:Input
    var sortByTime: Boolean = false

    @get:InputFiles
    var snapshotFiles: Iterable<Any>? = null

    /**
     * Returns the same container it configured, so repeated blocks act on one instance.
     */
    fun comparisons(action: Action<in ComparisonContainer>): ComparisonContainer {
        action.execute(exportPartContainer)
        return exportPartContainer
    }

    override fun createExportPartContainer(): ComparisonContainer = ComparisonContainer()

    override fun createConfig(): CompareConfig {
        val theSnapshotFiles =
            snapshotFiles ?: throw IllegalArgumentException("The property 'snapshotFiles' must be specified")
        val files = toFiles(theSnapshotFiles)
        return CompareConfig(
            installDir,
            obfuscator,
            mappingFile,
            ignoreErrors,
            csvSeparator,
            exportPartConfigs,
            sortByTime,
            files
        )
    }
}

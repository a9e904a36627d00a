/*
 * Configures a single-snapshot export task. The views block fills the inherited part container,
 * and createConfig passes those parts, the export options and snapshotFile into an ExportConfig.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.ExportConfig
import org.gradle.api.Action
import org.gradle.api.tasks.InputFile
import java.io.File

open class Export : AbstractExportTask<ViewContainer>() {
    @get:InputFile
    var snapshotFile: File? = null

    fun views(action: Action<in ViewContainer>): ViewContainer {
        action.execute(exportPartContainer)
        return exportPartContainer
    }

    override fun createExportPartContainer(): ViewContainer = ViewContainer()

    /**
     * snapshotFile is passed as is, even when null.
     */
    override fun createConfig() =
        ExportConfig(
                installDir,
                obfuscator,
                mappingFile,
                ignoreErrors,
                csvSeparator,
                exportPartConfigs,
                snapshotFile
        )
}

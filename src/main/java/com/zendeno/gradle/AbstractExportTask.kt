/*
 * Base for snapshot export tasks: a subclass supplies the part container, build scripts fill its
 * parts, and exportPartConfigs turns them into settings part configs with paths resolved against
 * the project.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.ExportSettings
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal

abstract class AbstractExportTask<T : ExportPartContainer> : AbstractSnapshotTask() {
    @get:Input
    var ignoreErrors: Boolean = false

    @get:Input
    var csvSeparator: String = ""

    @get:Internal
    protected val exportPartContainer: T = createExportPartContainer()

    /**
     * Runs during base construction, so overrides must not read subclass fields.
     */
    protected abstract fun createExportPartContainer(): T

    @get:Internal
    protected val exportPartConfigs
        get() =
            exportPartContainer.exportParts.map { part ->
                ExportSettings.PartConfig(
                        part.name,
                        project.file(part.file),
                        part.options.map { ExportSettings.Option(it.key, it.value) }
                )
            }
}

package com.zendeno.gradle

import com.zendeno.buildtools.AnalyzeConfig
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles

open class Analyze : AbstractSnapshotTask() {
    @get:Input
    var removeUnreferenced = true

    @get:Input
    var retainSoft = true

    @get:Input
    var retainWeak = false

    @get:Input
    var retainPhantom = false

    @get:Input
    var retainFinalizer = false

    @get:Input
    var retained = true

    @get:InputFiles
    var snapshotFiles: Iterable<Any>? = null

    override fun createConfig(): AnalyzeConfig {
        // Fails before any file resolution when snapshotFiles was never set; an empty iterable
        // still passes.
        val theSnapshotFiles =
            snapshotFiles ?: throw IllegalArgumentException("The property 'snapshotFiles' must be specified")
        val files = toFiles(theSnapshotFiles)
        return AnalyzeConfig(
            installDir,
            obfuscator,
            mappingFile,
            removeUnreferenced,
            retainSoft,
            retainWeak,
            retainPhantom,
            retainFinalizer,
            retained,
            files
        )
    }
}

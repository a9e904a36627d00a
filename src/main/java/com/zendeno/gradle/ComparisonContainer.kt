/*
 * DSL container where each comparison call appends a named file with its options, as an
 * ExportPart, to the inherited exportParts list.
 */
package com.zendeno.gradle

@Suppress("MemberVisibilityCanBePrivate")
open class ComparisonContainer : ExportPartContainer() {

    @JvmOverloads
    fun comparison(name: String, file: String, options: Map<String, String> = emptyMap()) {
        exportParts.add(ExportPart(name, file, options))
    }
}

/*
 * Registers each named view as an ExportPart with its file and options.
 */
package com.zendeno.gradle

open class ViewContainer : ExportPartContainer() {
    @JvmOverloads
    fun view(name: String, file: String, options: Map<String, String> = emptyMap()) {
        exportParts.add(ExportPart(name, file, options))
    }
}

/*
 * Mutable part list that export tasks convert into part configs.
 */
package com.zendeno.gradle

open class ExportPartContainer {
    val exportParts = mutableListOf<ExportPart>()
}

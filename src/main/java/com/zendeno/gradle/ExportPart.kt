/*
 * Holds a part's name, file path string and string options as read-only properties.
 */
package com.zendeno.gradle

class ExportPart(val name: String, val file: String, val options: Map<String, String>)

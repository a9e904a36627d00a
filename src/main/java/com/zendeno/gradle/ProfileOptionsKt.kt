/*
 * Helpers that flatten loosely typed option values into string lists and resolve file paths
 * through the project.
 */
@file:JvmName("ProfileOptionsKt")

package com.zendeno.gradle

import org.gradle.api.Project

/**
 * Nulls inside an iterable are dropped, so listOf(1, null, "x") becomes ["1", "x"]; any other
 * single value becomes a one-element list.
 */
internal fun Any?.toStringList() = when (this) {
    null -> null
    is Iterable<*> -> mapNotNull { it?.toString() }
    else -> listOf(toString())
}

internal fun Any?.resolveFilePath(project: Project) = this?.let { project.file(it).path }

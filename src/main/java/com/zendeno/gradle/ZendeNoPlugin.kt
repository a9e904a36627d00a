/*
 * Applying the plugin registers the zendeno extension, which InstallHelper looks up by that name,
 * and a setAgentPathProperty task.
 */
package com.zendeno.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

class ZendeNoPlugin : Plugin<Project> {
    companion object {
        const val TASK_GROUP = "ZendeNo"
    }

    override fun apply(project: Project) {
        project.extensions.create("zendeno", ZendeNoExtension::class.java)
        project.tasks.create("setAgentPathProperty", SetAgentpathProperty::class.java)
    }
}

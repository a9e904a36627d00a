package com.zendeno.gradle

import org.apache.tools.ant.taskdefs.condition.Os
import org.gradle.api.Project
import java.io.File

object InstallHelper {
    /**
     * Fails fast when installDir is unset, missing, or holds no agent JAR.
     */
    fun getInstallDir(project: Project): File {
        val ext = zendenoExtension(project)
        val installDir =
            ext.installDir
                ?: throw IllegalArgumentException(
                    "property \"installDir\" must be set in the 'zendeno' block"
                )
        if (!installDir.exists()) {
            throw RuntimeException("installation directory \"$installDir\" does not exist")
        }
        val agentJarFile = resolveAgentJar(installDir)
        if (!agentJarFile.exists()) {
            throw RuntimeException("Agent JAR file \"$agentJarFile\" does not exist")
        }
        return installDir
    }

    private fun resolveAgentJar(installDir: File): File {
        val agentJarPath = "bin/agent.jar"
        val agentJarFile = File(installDir, agentJarPath)
        // on macOS the install dir may be the app bundle, so fall back to its resource directory
        return if (!agentJarFile.exists() && isMacOs()) {
            File(installDir, "Contents/Resources/app/$agentJarPath")
        } else {
            agentJarFile
        }
    }

    private fun zendenoExtension(project: Project): ZendeNoExtension {
        // Throws if the plugin that registers the zendeno extension has not been applied.
        return project.extensions.getByName("zendeno") as ZendeNoExtension
    }

    private fun isMacOs() =
        Os.isFamily(Os.FAMILY_MAC)
}

/*
 * Plain mutable storage for ProfileOptions, with port 0, session 0, both flags false and every
 * optional setting null by default.
 */
package com.zendeno.gradle

import com.zendeno.buildtools.CallTreeMode
import java.io.File
import org.gradle.api.Project
import org.gradle.process.JavaForkOptions

class ProfileOptionsImpl : ProfileOptions {

    override var port = 0

    override var nowait = false

    override var offline = false

    override var configFile: File? = null

    override var sessionId = 0

    override var callTreeMode: CallTreeMode? = null

    override var lineNumbers: Boolean? = null

    override var profile: Any? = null

    override var compact: Any? = null

    override var ignore: Any? = null

    override var snapshotFile: Any? = null

    override var recording: Any? = null

    override var duration: String? = null

    override var delay: String? = null

    override var debugOptions: Iterable<Any>? = null

    /**
     * Set by the first addAgentParameter call and never reset, so settings changed after that call
     * do not reach the argument that was already added.
     */
    private var agentParameterAdded = false

    override fun setCallTreeMode(callTreeMode: String) {
        // The property name is passed to the parser along with the value.
        this.callTreeMode = CallTreeMode.parseUnchecked(callTreeMode, "callTreeMode")
    }

    // The agent parameter is added to the JVM arguments only once
    override fun addAgentParameter(javaForkOptions: JavaForkOptions, project: Project) {
        if (!agentParameterAdded) {
            javaForkOptions.jvmArgs(toAgentPathParameter(project))
            agentParameterAdded = true
        }
    }
}

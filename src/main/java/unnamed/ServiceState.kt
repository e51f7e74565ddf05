/*
 * A StateSet built from the phases Before, State, Monitoring, Engine and Receive, passed in that
 * order. The running flag is fixed at construction. Only the last three phases are public, through
 * the companion.
 */
package unnamed

import io.ktor.util.pipeline.PipelinePhase as StateLabel

internal class ServiceState(private val running: Boolean) : StateSet(BEFORE, STATE, MONITORING, ENGINE, RECEIVE) {
    companion object {
        private val BEFORE = StateLabel("Before")
        private val STATE = StateLabel("State")
        val MONITORING = StateLabel("Monitoring")
        val ENGINE = StateLabel("Engine")
        val RECEIVE = StateLabel("Receive")

        fun getEngineState(): StateLabel = ENGINE
        fun getMonitoringState(): StateLabel = MONITORING
        fun getReceiveState(): StateLabel = RECEIVE
    }

    override fun isRunning(): Boolean = running
}

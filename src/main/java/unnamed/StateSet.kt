package unnamed

import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

/**
 * A ktor pipeline over the given phases, in the order given, for a service that is running or
 * not.
 */
open class StateSet(vararg phases: PipelinePhase) : Pipeline<Any, Any>(*phases) {
    /**
     * Whether the service behind these phases runs; false unless a subclass says otherwise.
     */
    open fun isRunning(): Boolean = false
}

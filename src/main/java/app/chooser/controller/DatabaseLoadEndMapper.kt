/*
 * Passes the result through unchanged and closes the database-load profiling trace on the way.
 * When profiling is enabled, it marks DB_LOAD_END, finishes the profiler and clears its marks.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserResult
import app.profiling.Profiling
import app.profiling.ProfilingSettings
import app.profiling.step.ProfilingStep
import io.reactivex.rxjava3.functions.Function

class DatabaseLoadEndMapper : Function<ChooserResult, ChooserResult> {
    override fun apply(result: ChooserResult): ChooserResult {
        val trace = Profiling.instance.profiler
        if (ProfilingSettings.enabled) {
            trace.mark(ProfilingStep.DB_LOAD_END)
            trace.finish()
            // Clearing after finish means the next trace starts without this run's marks.
            trace.marks.clear()
        }
        return result
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every stream.
         */
        @JvmField
        val INSTANCE = DatabaseLoadEndMapper()
    }
}
